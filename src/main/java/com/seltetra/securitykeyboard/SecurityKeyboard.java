/*
 * Builds an in-app keyboard panel, inflated into a caller-supplied container, that stands in for
 * the system soft keyboard with letter, symbol and number layouts. With an EditText, the edit-text
 * key listener writes keys straight into that field and the field's touch and focus events drive
 * showing and hiding. Without one, the forwarding listener reports each key to an
 * OnKeyboardClickListener as a code plus text, and the caller calls show() and hide(). Show and
 * hide requests are posted to main-looper handlers with delays and then slide the container in or
 * out with a TranslateAnimation. A runnable posted for the same duration clears the isShowStart or
 * isHideStart flag alongside the animation callbacks. Two header labels switch between the three
 * layouts, and the number keys can optionally be shuffled.
 */
package com.seltetra.securitykeyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvilio.agent.android.engine.external.MethodInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SecurityKeyboard {
    private static final String TAG = "ansheng";
    /**
     * Milliseconds to wait before dismissing the system keyboard from show() and
     * closeSystemKeyboard(); also added to SHOW_DELAY when focus changes rapidly.
     */
    private static final long DELAY_TIME = 50;
    /**
     * Static, so every instance shares it; true while the letter keys carry capitals.
     * changeKeyboardLetterCase flips it.
     */
    private static boolean isUpper; // 是否大写
    /**
     * Set by shift in the forwarding mode so that the next switchKeyboard keeps the letter
     * layout's digit order; switchKeyboard clears it again.
     */
    private static boolean isUpperChange = false;
    private Context mContext;
    private Activity mActivity;
    private EditText mEditText;
    /**
     * elapsedRealtime of the previous focus change, read and overwritten by isValidTouch.
     */
    private long lastTouchTime;
    private Keyboard keyboardLetter;
    private Keyboard keyboardSymbol;
    private Keyboard keyboardNumber;
    private ImageView mImagePreview;

    //键盘布局容器(容纳键盘View和标题栏)
    private View keyContainer;
    private TextView tvKeyboardTitle;// 键盘标题
    private TextView tvKeyboardType1;// 键盘类型
    private TextView tvKeyboardType2;// 键盘类型
    private RelativeLayout keyboardHeader;
    private SecurityKeyboardView mKeyboardView;
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    private ViewGroup layout_2; // 安全控件容器
    private View mCurrentView;//调用时的上下文
    private OnKeyboardClickListener onKeyboardClickListener;

    private boolean isShowStart = false;// 键盘是否开始显示
    private boolean isHideStart = false;// 键盘是否开始隐藏
    /**
     * All three are milliseconds. HIDE_TIME is also how long hide() waits before starting the
     * animation and when hideEnd runs; SHOW_TIME sets when showEnd runs.
     */
    private long HIDE_TIME = 5;//键盘隐藏动画时间
    private long SHOW_TIME = 10;//键盘显示动画时间
    private long SHOW_DELAY = 30;//键盘显示延迟时间
    private Handler showHandler = new Handler(Looper.getMainLooper());
    private Handler mKeyboardHideHandler = new Handler(Looper.getMainLooper());
    private Handler mKeyboardShowAnimHandler = new Handler(Looper.getMainLooper());
    private Handler mKeyLableHandler = new Handler(Looper.getMainLooper());
    private boolean isAllowPreview = true;
    /**
     * 1 letters, 2 symbols, 3 numbers; switchKeyboard picks the layout from it and onPress turns
     * previews off for 3.
     */
    private int mKeyboardType = 1;//键盘类型
    /**
     * Chooses the key listener in initKeyboard and whose window token hideCoreSystemKeyBoare uses
     * when dismissing the system keyboard.
     */
    private int KEYBOARD_USE_TYPE = 1;//1 父类控件键盘，2 safeKeyboard
    /**
     * resetKeyLabel and the two switch methods keep left tag, right tag and mKeyboardType as the
     * three distinct values 1, 2 and 3, so the two labels name the two layouts not on screen.
     */
    private int originTypeLeftTag = 3;//区分界面最左侧键盘类型1字母，2符号，3数字
    private int originTypeRightTag = 2;//区分界面右侧侧键盘类型1字母，2符号，3数字
    private boolean isNumberKeyRandom = false;
    private boolean isKeyEncrypt = false;//是否加密输入值

    /**
     * Each entry is "keycode#label" for one digit; randomNumbers splits on '#' to set a key's code
     * and label together.
     */
    private ArrayList<String> nums_ = new ArrayList<>();


    /**
     * 点击键盘的事件回调(safekeyboard)
     */
    public interface OnKeyboardClickListener {
        /**
         * text is "finish" for cancel, "delete" for delete codes, or the single character cast
         * from primaryCode.
         */
        void onSecurityKeyClick(int primaryCode, int[] keyCodes, String text);
    }

    /**
     * Private, so outside code must use a constructor that supplies the container.
     */
    private SecurityKeyboard() {
    }

    /**
     * 父框架界面开发者代码与键盘无交互，如加密键盘
     *
     * @param mContext
     * @param view     当前上下文
     * @param layout_2
     */
    public SecurityKeyboard(Context mContext, View view, ViewGroup layout_2, OnKeyboardClickListener onKeyboardClickListener) {
        // The context is cast to Activity, so any other Context type throws ClassCastException
        // here. No EditText listeners are attached in this mode.
        this.mContext = mContext;
        this.layout_2 = layout_2;
        this.onKeyboardClickListener = onKeyboardClickListener;
        mKeyboardType = 1;
        mActivity = (Activity) mContext;
        isUpperChange = false;
        isUpper = false;
        this.mCurrentView = view;
        // Must be set before initKeyboard, which uses it to pick the forwarding listener.
        KEYBOARD_USE_TYPE = 2;
        initKeyboard(KEYBOARD_USE_TYPE);
        initAnimation();
    }

    /**
     * 父框架界面开发者代码与键盘有交互，自己管理输入值
     *
     * @param mContext
     * @param layout_2
     * @param mEditText
     */
    public SecurityKeyboard(Context mContext, ViewGroup layout_2, EditText mEditText, int keyboardType, OnKeyboardClickListener onKeyboardClickListener) {
        // Listeners are attached to mEditText, so a null field fails in addListeners.
        this.mContext = mContext;
        this.layout_2 = layout_2;
        this.mEditText = mEditText;
        mKeyboardType = keyboardType;
        mActivity = (Activity) mContext;
        this.onKeyboardClickListener = onKeyboardClickListener;
        KEYBOARD_USE_TYPE = 1;
        isUpperChange = false;
        isUpper = false;
        initKeyboard(KEYBOARD_USE_TYPE);
        // Has to follow initKeyboard because it writes the header TextViews that initView looks
        // up.
        resetKeyLabel();
        initAnimation();
        addListeners();
    }

    private void initAnimation() {
        // Show slides from one parent height below into place (Y from 1.0 to 0.0 of the parent);
        // hide runs the same path in reverse.
        showAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);

        hideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);

        // setShowTime and setHideTime called later set these durations again, with the showEnd,
        // hideEnd and hide() delays.
        showAnimation.setDuration(SHOW_TIME);
        hideAnimation.setDuration(HIDE_TIME);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isShowStart = true;
                // Removing first keeps a restarted animation from leaving two pending showEnd
                // runs.
                mKeyboardShowAnimHandler.removeCallbacks(showEnd);
                mKeyboardShowAnimHandler.postDelayed(showEnd, SHOW_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isShowStart = false;
                keyContainer.clearAnimation();
            }
        });

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isHideStart = true;
                mKeyboardHideHandler.removeCallbacks(hideEnd);
                mKeyboardHideHandler.postDelayed(hideEnd, HIDE_TIME);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The container only becomes GONE at the end; until then isKeyboardShown still
                // reports true.
                isHideStart = false;
                if (keyContainer.getVisibility() != View.GONE)
                    keyContainer.setVisibility(View.GONE);
                keyContainer.clearAnimation();
            }
        });
    }

    /*
     * 初始化键盘
     */
    private void initKeyboard(int useKeyboardType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With attachToRoot true, inflate returns layout_2 itself, so keyContainer is the caller's
        // container and the visibility and animations apply to the whole of it.
        keyContainer = inflater.inflate(R.layout.keyboard_layout_containor, layout_2, true);
        keyContainer.setVisibility(View.GONE);
        keyboardNumber = new Keyboard(mContext, R.xml.security_keyboard_numbers);
        keyboardLetter = new Keyboard(mContext, R.xml.security_keyboard_letters);
        keyboardSymbol = new Keyboard(mContext, R.xml.security_keyboard_symbols);
        // The layout must hold a SecurityKeyboardView with this id, or the cast or later calls
        // fail.
        mKeyboardView = (SecurityKeyboardView) keyContainer.findViewById(R.id.safeKeyboardLetter);
        mKeyboardView.setEnabled(true);
        // Previews start off; onPress turns them on per key when allowed.
        mKeyboardView.setPreviewEnabled(false);

        // Any use type other than 1 or 2 leaves the view without an action listener.
        if (useKeyboardType == 1)
            mKeyboardView.setOnKeyboardActionListener(edtKeyboardListener);
        else if (useKeyboardType == 2) {
            mKeyboardView.setOnKeyboardActionListener(webKeyboardListener);
        }

        // nums_ must be filled before switchKeyboard, because randomNumbers draws from a copy of
        // it.
        initNumbers();
        initView(keyContainer);
        switchKeyboard();
    }

    private void initView(View view) {
        // Consuming ACTION_MOVE keeps the keyboard view from seeing drags, while down and up still
        // reach it so taps work.
        mKeyboardView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截滑动事件
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        keyboardHeader = (RelativeLayout) view.findViewById(R.id.keyboardHeader);
        mImagePreview = (ImageView) view.findViewById(R.id.img_review);
        mImagePreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SecurityKeyboard.class);
                // Flips the preview flag, swaps the eye icon to match, and pushes the flag to the
                // view; invalidate redraws with the new setting.
                if (isAllowPreview) {
                    isAllowPreview = false;
                    mImagePreview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.eye_close));
                } else {
                    isAllowPreview = true;
                    mImagePreview.setImageDrawable(mContext.getResources().getDrawable(R.drawable.eye_open));
                }
                mKeyboardView.setAllowPreview(isAllowPreview);
                mKeyboardView.invalidate();
                MethodInfo.onClickEventEnd();
            }
        });
        tvKeyboardTitle = (TextView) view.findViewById(R.id.tv_input_title);
        tvKeyboardType2 = (TextView) view.findViewById(R.id.keyboard_type_2);
        tvKeyboardType1 = (TextView) view.findViewById(R.id.keyboard_type_1);
        // Each label click first updates mKeyboardType and the tags, then switchKeyboard shows the
        // chosen layout.
        tvKeyboardType1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SecurityKeyboard.class);
                switchLeftTextView();
                switchKeyboard();
                MethodInfo.onClickEventEnd();
            }
        });
        tvKeyboardType2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, SecurityKeyboard.class);
                switchRightTextView();
                switchKeyboard();
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /*
        *设置按键回调
     */
    private void setKeyPressListener(int primaryCode, int[] keyCodes, String text) {
        // When isKeyEncrypt is true the key is dropped and the listener is not called. A null
        // listener throws here, and onKey's catch swallows it.
        if (!isKeyEncrypt) {
            onKeyboardClickListener.onSecurityKeyClick(primaryCode, keyCodes, text);
        }
    }

    /**
     * Codes 48 to 57 are the character codes of the digits, paired with their labels. Clearing
     * first means repeated calls never duplicate entries.
     */
    private void initNumbers() {
        nums_.clear();
        nums_.add("48#0");
        nums_.add("49#1");
        nums_.add("50#2");
        nums_.add("51#3");
        nums_.add("52#4");
        nums_.add("53#5");
        nums_.add("54#6");
        nums_.add("55#7");
        nums_.add("56#8");
        nums_.add("57#9");
    }

    /**
     * 乱序数字
     *
     * @param keyBoard
     */
    private void randomNumbers(Keyboard keyBoard) {
        // Does nothing unless setNumberKeyRandom has been called.
        if (!isNumberKeyRandom) {
            return;
        }
        List<Keyboard.Key> keyList = keyBoard.getKeys();
        // Draws from a copy, so nums_ stays full for the next shuffle.
        ArrayList<String> nums = new ArrayList<String>(nums_);
        for (Keyboard.Key key : keyList) {
            // Each digit key gets one random entry, and that entry is removed so no digit repeats.
            // Example: with "50#2" drawn, the key shows "2" and sends code 50. More than ten digit
            // keys would call nextInt(0), which throws IllegalArgumentException.
            if (key.label != null && "0123456789".contains(key.label.toString())) {
                int pos = new Random().nextInt(nums.size());
                String[] num = nums.get(pos).split("#");
                key.label = num[1];
                key.codes[0] = Integer.valueOf(num[0], 10);
                nums.remove(pos);
            }
        }
    }

    /**
     * Edits mEditText's text at its current selection, so the field must have been set before any
     * key arrives.
     */
    private KeyboardView.OnKeyboardActionListener edtKeyboardListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            try {
                Editable editable = mEditText.getText();
                int start = mEditText.getSelectionStart();
                int end = mEditText.getSelectionEnd();
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
                    hideKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == -35) {
                    if (editable != null && editable.length() > 0) {
                        // A caret deletes one character before it: "abc" with the caret at 2
                        // becomes "ac". A selection deletes the whole range. With the caret at 0,
                        // delete(-1, 0) throws, the catch below swallows it, and the text is
                        // unchanged.
                        if (start == end) {
                            editable.delete(start - 1, start);
                        } else {
                            editable.delete(start, end);
                        }
                    }
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    // Shift also forces the letter layout. isUpperChange is not set here, so
                    // letter-layout digits are reshuffled when shuffling is on.
                    changeKeyboardLetterCase();
                    mKeyboardType = 1;
                    switchKeyboard();
                } else { // 英文字母
                    // Any other code is cast to a char and replaces the selection; code 97 inserts
                    // "a".
                    editable.replace(start, end, Character.toString((char) primaryCode));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPress(int primaryCode) {
            // The number layout never shows previews. The listed control codes, including space
            // (32), get none either, and every other key follows the eye toggle.
            if (mKeyboardType == 3)
                mKeyboardView.setPreviewEnabled(false);// 不可见
            else if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == 32 || primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == Keyboard.KEYCODE_CANCEL | primaryCode == 100860 || primaryCode == -35)
                mKeyboardView.setPreviewEnabled(false);// 不可见
            else
                mKeyboardView.setPreviewEnabled(isAllowPreview);// 放大等预览
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /**
     * Touches no EditText; each key goes to the caller through setKeyPressListener.
     */
    private KeyboardView.OnKeyboardActionListener webKeyboardListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            try {
                if (primaryCode == Keyboard.KEYCODE_CANCEL) {// 隐藏键盘
                    // The caller hears "finish" before the hide animation starts.
                    setKeyPressListener(primaryCode, keyCodes, "finish");
                    hideKeyboard();
                } else if (primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == -35) {
                    setKeyPressListener(primaryCode, keyCodes, "delete");
                } else if (primaryCode == Keyboard.KEYCODE_SHIFT) {
                    mKeyboardType = 1;
                    // Set before switchKeyboard so the case change does not reshuffle the letter
                    // layout's digits.
                    isUpperChange = true;
                    changeKeyboardLetterCase();
                    switchKeyboard();
                } else { // 英文字母
                    char key = (char) primaryCode;
                    setKeyPressListener(primaryCode, keyCodes, Character.toString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPress(int primaryCode) {
            if (mKeyboardType == 3)
                mKeyboardView.setPreviewEnabled(false);// 不可见
            else if (primaryCode == Keyboard.KEYCODE_SHIFT || primaryCode == Keyboard.KEYCODE_DELETE || primaryCode == 32 || primaryCode == Keyboard.KEYCODE_MODE_CHANGE || primaryCode == Keyboard.KEYCODE_CANCEL | primaryCode == 100860 || primaryCode == -35)
                mKeyboardView.setPreviewEnabled(false);// 不可见
            else
                mKeyboardView.setPreviewEnabled(isAllowPreview);// 放大等预览
        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {
        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }
    };

    /*
     * 切换键盘
     */
    private void switchKeyboard() {
        // The letter layout reshuffles its digit keys unless a shift just happened. The symbol
        // layout is never shuffled. The number layout reshuffles every time it is selected, and
        // showKeyboard calls this on every show. Unknown types leave the current keyboard in
        // place.
        switch (mKeyboardType) {
            case 1:
                if (!isUpperChange)
                    randomNumbers(keyboardLetter);//切换
                isUpperChange = false;
                mKeyboardView.setKeyboard(keyboardLetter);
                break;
            case 2:
                mKeyboardView.setKeyboard(keyboardSymbol);
                break;
            case 3:
                initNumbers();//重设
                randomNumbers(keyboardNumber);
                mKeyboardView.setKeyboard(keyboardNumber);
                break;
            default:
                break;
        }
    }

    /*
     * 键盘标题按钮（切换数字键盘、字母键盘）
     */
    private void switchLeftTextView() {
        // The clicked label's layout becomes current, and the label takes the type that was on
        // screen. Example: letters shown, left 3, right 2; clicking left selects numbers, sets
        // left to 1 and relabels it letters.
        if (originTypeLeftTag == 1) {
            if (originTypeRightTag == 2) {
                mKeyboardType = 1;
                originTypeLeftTag = 3;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_number));
            }
            if (originTypeRightTag == 3) {
                mKeyboardType = 1;
                originTypeLeftTag = 2;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_symble));
            }
        } else if (originTypeLeftTag == 2) {
            if (originTypeRightTag == 1) {
                mKeyboardType = 2;
                originTypeLeftTag = 3;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_number));
            }
            if (originTypeRightTag == 3) {
                mKeyboardType = 2;
                originTypeLeftTag = 1;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_letter));
            }
        } else if (originTypeLeftTag == 3) {
            if (originTypeRightTag == 1) {
                mKeyboardType = 3;
                originTypeLeftTag = 2;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_symble));
            }
            if (originTypeRightTag == 2) {
                mKeyboardType = 3;
                originTypeLeftTag = 1;
                tvKeyboardType1.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_letter));
            }
        }
    }

    /**
     * Mirrors switchLeftTextView for the right label. Example: letters shown, left 3, right 2;
     * clicking right selects symbols, sets right to 1 and relabels it letters.
     */
    private void switchRightTextView() {
        if (originTypeRightTag == 1) {
            if (originTypeLeftTag == 2) {
                mKeyboardType = 1;
                originTypeRightTag = 3;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_number));
            }
            if (originTypeLeftTag == 3) {
                mKeyboardType = 1;
                originTypeRightTag = 2;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_symble));
            }
        } else if (originTypeRightTag == 2) {
            if (originTypeLeftTag == 1) {
                mKeyboardType = 2;
                originTypeRightTag = 3;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_number));
            }
            if (originTypeLeftTag == 3) {
                mKeyboardType = 2;
                originTypeRightTag = 1;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_letter));
            }
        } else if (originTypeRightTag == 3) {
            if (originTypeLeftTag == 1) {
                mKeyboardType = 3;
                originTypeRightTag = 2;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_symble));
            }
            if (originTypeLeftTag == 2) {
                mKeyboardType = 3;
                originTypeRightTag = 1;
                tvKeyboardType2.setText(mContext.getResources().getString(R.string.str_security_keyboard_type_letter));
            }
        }
    }

    /*
     * 键盘大小写切换
     */
    private void changeKeyboardLetterCase() {
        // Flips every letter key between cases and swaps the shift key (code -1) icon to match.
        // isUpper is static; the constructors reset it, as each new keyboard starts in small letters.
        List<Keyboard.Key> keyList = keyboardLetter.getKeys();
        if (isUpper) {

            for (Keyboard.Key key : keyList) {
                if (key.label != null && isUpCaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toLowerCase();
                    // Character codes of a letter's two cases differ by 32: 'A' is 65 and 'a' is
                    // 97, so adding 32 lowers the case and subtracting raises it.
                    key.codes[0] = key.codes[0] + 32;
                }
                // codes[0] == -1,shift键大写变小写
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = mContext.getResources().getDrawable(R.drawable.keyboard_shift);
                }
            }
        } else {
            for (Keyboard.Key key : keyList) {
                if (key.label != null && isLowCaseLetter(key.label.toString())) {
                    key.label = key.label.toString().toUpperCase();
                    key.codes[0] = key.codes[0] - 32;
                }
                // codes[0] == -1,shift键小写变大写
                if (key.codes[0] == Keyboard.KEYCODE_SHIFT) {
                    key.icon = mContext.getResources().getDrawable(R.drawable.keyboard_shift_uper);
                }
            }
        }
        isUpper = !isUpper;
    }

    /*
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Clearing first cancels a running show animation so the hide starts from the current
        // state. The container becomes GONE through the hide listener or hideEnd.
        keyContainer.clearAnimation();
        keyContainer.startAnimation(hideAnimation);
    }

    /*
    *  显示软键盘
    */
    private void showKeyboard() {
        // The container is made VISIBLE before the animation starts so the slide-in can be seen.
        // switchKeyboard runs first so a shuffle is in place before the keys appear.
        hideCoreSystemKeyBoare(KEYBOARD_USE_TYPE);
        switchKeyboard();
        if (keyContainer.getVisibility() != View.VISIBLE) {
            keyContainer.setVisibility(View.VISIBLE);
        }
        keyContainer.clearAnimation();
        keyContainer.startAnimation(showAnimation);
    }

    /*
     * 是否小写字母
     */
    private boolean isLowCaseLetter(String s) {
        // This is a substring test, so any run of consecutive letters, not just a single letter,
        // passes.
        return "abcdefghijklmnopqrstuvwxyz".contains(s);
    }

    /**
     * 是否大写字母
     */
    private boolean isUpCaseLetter(String s) {
        return "ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(s);
    }

    private void addListeners() {
        // 输入框触摸抬起时
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 隐藏系统键盘
                    hideSystemKeyBoard((EditText) v);
                    // A show is only scheduled when the panel is hidden and not already animating
                    // in; removing first collapses repeated taps into one post.
                    if (!isKeyboardShown() && !isShowStart) {
                        showHandler.removeCallbacks(showRunnable);
                        showHandler.postDelayed(showRunnable, SHOW_DELAY);
                    }
                }
                return false;
            }
        });

        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Called before branching because each call also updates lastTouchTime.
                boolean isValid = isValidTouch();
                if (v instanceof EditText) {//键盘隐藏
                    // On losing focus a normal change hides only if shown and not already hiding.
                    // A change within 500 ms hides unconditionally.
                    if (!hasFocus) {
                        if (isValid) {
                            if (isKeyboardShown() && !isHideStart) {
                                hideKeyboard();
                            }
                        } else {
                            hideKeyboard();
                        }
                    } else {//键盘显示
                        hideSystemKeyBoard((EditText) v);
                        if (isValid) {
                            if (!isKeyboardShown() && !isShowStart) {
                                showHandler.removeCallbacks(showRunnable);
                                showHandler.postDelayed(showRunnable, SHOW_DELAY);
                            }
                        } else {
                            // On a rapid repeat the show is still posted, DELAY_TIME later than usual
                            // and without checking the shown and showing flags.
                            showHandler.removeCallbacks(showRunnable);
                            showHandler.postDelayed(showRunnable, SHOW_DELAY + DELAY_TIME);
                        }
                    }
                }
            }
        });
    }

    public boolean isShow() {
        return isKeyboardShown();
    }

    /*
     * 隐藏系统键盘
     */
    private void hideSystemKeyBoard(EditText editText) {
        // The touched field becomes the target of later key edits and of
        // hideCoreSystemKeyBoare(1).
        mEditText = editText;
        hideCoreSystemKeyBoare(1);
        int sdkInt = Build.VERSION.SDK_INT;
        String setShowSoftInputOnFocus = null;
        // API 16 and up use setShowSoftInputOnFocus(false) through reflection, and 14 to 15 the
        // older method name. Below 14, or if the call throws, the field's input type is set to
        // TYPE_NULL instead.
        if (sdkInt >= 16) {
            setShowSoftInputOnFocus = "setShowSoftInputOnFocus";
        } else if (sdkInt >= 14) {
            setShowSoftInputOnFocus = "setSoftInputShownOnFocus";
        }

        if (setShowSoftInputOnFocus == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod(setShowSoftInputOnFocus, boolean.class);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (Exception e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            }
        }
    }

    /*
    * 隐藏系统键盘
     */
    private void hideCoreSystemKeyBoare(int type) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null)
            return;
        // Nothing is hidden when the manager is missing or isActive() is false. Type 1 uses the
        // EditText's window token and type 2 uses mCurrentView's, skipped if that view is null.
        if (imm.isActive()) {//键盘显示
            if (type == 1) {
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            } else if (type == 2) {//嵌套
                if (mCurrentView != null)
                    imm.hideSoftInputFromWindow(mCurrentView.getWindowToken(), 0);
            }
        }
    }

    /*
     * 软键盘是否已经显示
     */
    private boolean isKeyboardShown() {
        // Stays true during the hide animation until the container becomes GONE.
        return (keyContainer.getVisibility() == View.VISIBLE);
    }

    /*
    * 距上次触摸是否超过500毫秒
     */
    private boolean isValidTouch() {
        long currentTime = SystemClock.elapsedRealtime();
        // Example: previous 1000, now 1400, gap 400, so false. The timestamp is updated either
        // way, so changes under 500 ms apart keep returning false.
        if ((currentTime - lastTouchTime) > 500) {
            lastTouchTime = currentTime;
            return true;
        }
        lastTouchTime = currentTime;
        return false;
    }

    private void resetKeyLabel() {
        // Sets the tags to the two types not shown and writes hard-coded label text in the same
        // order the resource strings use elsewhere.
        if (mKeyboardType == 1) {
            originTypeLeftTag = 3;
            originTypeRightTag = 2;
            tvKeyboardType1.setText("数字");
            tvKeyboardType2.setText("字符");
        } else if (mKeyboardType == 2) {
            originTypeLeftTag = 1;
            originTypeRightTag = 3;
            tvKeyboardType1.setText("字母");
            tvKeyboardType2.setText("数字");
        } else if (mKeyboardType == 3) {
            originTypeLeftTag = 1;
            originTypeRightTag = 2;
            tvKeyboardType1.setText("字母");
            tvKeyboardType2.setText("字符");
        }
    }

    /**
     * 以下为相关调用时的方法
     */
    public void show() {
        // When already shown or showing, only the layout is reapplied, for example after
        // setKeyboardType, and the system keyboard is dismissed again after DELAY_TIME.
        if (!isKeyboardShown() && !isShowStart) {
            showHandler.removeCallbacks(showRunnable);
            showHandler.postDelayed(showRunnable, SHOW_DELAY);
        } else {
            mKeyLableHandler.post(switchKeyTypeRunnable);
            mKeyboardHideHandler.postDelayed(hideSystemKeyboardRunnable, DELAY_TIME);
        }
    }

    /**
     * 隐藏系统键盘
     */
    public void closeSystemKeyboard() {
        // Posted on the main looper, DELAY_TIME ms later, using the window token that
        // KEYBOARD_USE_TYPE selects.
        mKeyboardHideHandler.postDelayed(hideSystemKeyboardRunnable, DELAY_TIME);
    }

    public void hide() {
        // Only acts when the panel is visible. Removing any pending run collapses repeated calls
        // into one, HIDE_TIME ms later.
        if (mKeyboardHideHandler != null && isKeyboardShown()) {
            mKeyboardHideHandler.removeCallbacks(hideKeyboardRunnable);
            mKeyboardHideHandler.postDelayed(hideKeyboardRunnable, HIDE_TIME);
        }
    }

    public void setKeyboardTitle(String title) {
        tvKeyboardTitle.setText(title);
    }

    /**
     * 设置键盘标题颜色
     *
     * @param titleColor
     */
    public void setKeyboardTitleColor(int titleColor) {
        tvKeyboardTitle.setTextColor(titleColor);
    }

    /**
     * 设置键盘类型颜色
     *
     * @param keyboardTypeColor
     */
    public void setKeyboardTypeColor(int keyboardTypeColor) {
        tvKeyboardType1.setTextColor(keyboardTypeColor);
        tvKeyboardType2.setTextColor(keyboardTypeColor);
    }

    public void setNumberKeyRandom() {
        // One-way; it takes effect at the next switchKeyboard, such as the next show or layout
        // change.
        isNumberKeyRandom = true;
    }

    public void setAllowPreview(boolean isAllow) {
        // Only the icon and the flag change here; onPress reads the flag on the next key press to
        // decide on previews.
        if (!isAllow)
            mImagePreview.setVisibility(View.GONE);
        else
            mImagePreview.setVisibility(View.VISIBLE);
        isAllowPreview = isAllow;
    }

    private void setEncrype(boolean isDecrypt) {
        isKeyEncrypt = isDecrypt;
    }

    /**
     * Used by the next posted show, and as the base of the SHOW_DELAY + DELAY_TIME delay on rapid focus
     * changes.
     */
    public void setShowDelayTime(long showDeleyTime) {
        SHOW_DELAY = showDeleyTime;
    }

    /*
    * 1为字母键盘，2为符号键盘，3为数字键盘
     */
    public void setKeyboardType(int keyboardType) {
        // Labels are reset on the main looper. The layout itself changes at the next
        // switchKeyboard, which show() posts when the panel is already visible.
        mKeyboardType = keyboardType;
        mKeyLableHandler.post(resetKeyLabelRunnable);
    }

    public void setShowTime(long animTime) {
        // SHOW_TIME also sets when showEnd runs, so the flag clears when the new duration ends.
        SHOW_TIME = animTime;
        showAnimation.setDuration(animTime);
    }

    public void setHideTime(long animTime) {
        HIDE_TIME = animTime;
        hideAnimation.setDuration(animTime);
    }

    private void setFinishLable(String str) {
        mKeyboardView.setFinishLable(str);
    }

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboard();
        }
    };

    /**
     * Runs HIDE_TIME after the hide animation starts and clears the flag and visibility like
     * onAnimationEnd does.
     */
    private final Runnable hideEnd = new Runnable() {

        @Override
        public void run() {
            isHideStart = false;
            if (keyContainer.getVisibility() != View.GONE)
                keyContainer.setVisibility(View.GONE);
        }
    };
    private final Runnable hideKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            hideKeyboard();
        }
    };
    private final Runnable hideSystemKeyboardRunnable = new Runnable() {

        @Override
        public void run() {
            hideCoreSystemKeyBoare(KEYBOARD_USE_TYPE);
        }
    };
    private final Runnable showEnd = new Runnable() {
        @Override
        public void run() {
            isShowStart = false;
            // In EditText mode, if the field lost focus while the panel was sliding in, the panel
            // is hidden again.
            if (KEYBOARD_USE_TYPE == 1 && !mEditText.isFocused())//取消焦点时，隐藏键盘
                hideKeyboard();
        }
    };

    private final Runnable resetKeyLabelRunnable = new Runnable() {
        @Override
        public void run() {
            resetKeyLabel();
        }
    };

    /**
     * Posted by show() when already visible, so a type set by setKeyboardType is applied without
     * replaying the animation.
     */
    private final Runnable switchKeyTypeRunnable = new Runnable() {
        @Override
        public void run() {
            switchKeyboard();
        }
    };
}
