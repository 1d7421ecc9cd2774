/*
 * Appends timestamped entries to one log file per day on external storage, and writes tagged
 * messages to logcat, each stamped with the caller's class, file and line. saveLog checks that
 * storage is mounted and gets today's file from checkLogFileIsExist, which uses isLogExist and
 * creates the folder and an empty file on first use. It then finds the caller frame with
 * getStackOffset and appends date, caller and message. i sends the caller information to logcat
 * only, and delLog, reached through the singleton, prunes dated files using daysBetween.
 */
package com.seltetra.newgeneration.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**苏职保-日志保存
 *利用android.util.Log
 */

public class InsuranceLog {

    /**----------------------常量设置--------------------------*/
    //打印日志总开关，true：打印log。false，不打印
    private static final boolean LOG_SWITCH = true;
    //日志保存路径,SD卡路径中
    public static final String LOG_SAVE_PATH = "sdcard/DWRS_Log/NewGenerationLog/";
    //异常日志保存路径
    public static final String EXCEPTION_SAVE_PATH = "sdcard/DWRS_Log/ExceptionLog/";
    //保存方式,数据数据日志
    public final static int DATALOG = 1;
    //保存方式,异常日志
    public static final int EXCEPTIONLOG = 2;
    //保存方式,逻辑日志
    public static final int FLOWLOG = 3;
    /**----------------------常量设置--------------------------*/

    //唯一实例
    private static InsuranceLog mInsuranceLog = null;
    /*
     * 获取单例
     */
    public static InsuranceLog InsuranceLogInstance() {
        // The instance is created on the first call; delLog is the only member that needs an
        // instance, and all others are static.
        if (mInsuranceLog == null) {
            mInsuranceLog = new InsuranceLog();
        }
        return mInsuranceLog;
    }
    /**功能：保存log数据，记录时间和调用位置
     * 打印信息
     * @param msg : 不输入类名和方法名
     */
    public static  void saveLog( int savemethod, String msg) {
        //如果存储卡已经准备好,则写出数据,
        // Environment.MEDIA_MOUNTED表示手机已经插入一张外部的存储设备,所有应用程序都可以对该device进行读写操作,并且对其进行写操作
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File log_recordfile = checkLogFileIsExist(savemethod);
            if (log_recordfile == null){
                return;
            }
            FileOutputStream outStream = null;
            try {
                //获得调用者信息
                StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

                // index is the last InsuranceLog frame, so index + 1 is the caller's frame.
                int index = getStackOffset(traceElements);

                String targetStackTrace = null;

                // getStackOffset returns at most length - 2, or -1, so index + 1 never exceeds the
                // length. i is therefore always 1, and the loop body runs once on
                // traceElements[index + 1].
                int i;
                if (index + 1 > traceElements.length) {
                    i = traceElements.length - index - 1;
                } else {
                    i = 1;
                }
                for (; i > 0; i--) {
                    if (i + index < traceElements.length) {
                        StackTraceElement targetElement = traceElements[i + index];
                        targetStackTrace = new StringBuilder()
                                .append(getSimpleClassName(targetElement.getClassName()))
                                .append(" (").append(targetElement.getFileName())
                                .append(':').append(targetElement.getLineNumber())
                                .append(')')
                                .toString();
                    }
                }

                // true opens the file in append mode, so each entry follows the day's earlier
                // ones.
                outStream = new FileOutputStream(log_recordfile, true);

                // Each entry is a local date-time line, a "Class (File.java:line)" line, the
                // message and then a blank line.
                outStream.write((new Date().toLocaleString() + "\n").getBytes("UTF-8"));
                outStream.write(targetStackTrace.toString().getBytes("UTF-8"));
                outStream.write("\r\n".getBytes("UTF-8"));

                // A null msg throws NullPointerException here, which the IOException catch does
                // not handle.
                outStream.write(msg.toString().getBytes("UTF-8"));
                outStream.write("\r\n\n".getBytes("UTF-8"));

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                //关闭输出流
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Keeps the text after the last dot, so "a.b.Outer$Inner" becomes "Outer$Inner"; a name with
     * no dot is returned whole, since lastIndexOf gives -1.
     */
    private static String getSimpleClassName(String name) {
        int lastIndex = name.lastIndexOf(".");
        return name.substring(lastIndex + 1);
    }
    /**
     * The logcat tag is the caller's simple class name, and the message is prefixed with
     * "Class.method  (File:line) | "; nothing is written to the file.
     */
    public static void i(String msg) {
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        //获得调用者信息
        int index = getStackOffset(traceElements);
        String targetStackTrace = "";
        int i;
        if (index + 1 > traceElements.length) {
            i = traceElements.length - index - 1;
        } else {
            i = 1;
        }
        for (; i > 0; i--) {
            if (i + index < traceElements.length) {
                StackTraceElement targetElement = traceElements[i + index];
                targetStackTrace = getSimpleClassName(targetElement.getClassName())
                        + "." + targetElement.getMethodName() +
                        "  (" + targetElement.getFileName()
                        + ":" + targetElement.getLineNumber() + ")";
                Log.i(getSimpleClassName(targetElement.getClassName()), targetStackTrace + " | " + msg);
            }
        }
    }

    /**
     * 返回自定义Log类的行
     */
    private static int getStackOffset(StackTraceElement[] trace) {
        // Frames 0 and 1 are never checked. The method returns the index just before the first
        // frame from another class: if trace[2] is saveLog and trace[3] is Foo.bar, it returns 2.
        // If every frame from 2 on is InsuranceLog, it returns -1 and callers then read trace[0].
        for (int i = 2; i < trace.length; i++) {
            StackTraceElement e = trace[i];
            String name = e.getClassName();
            if (!name.equals(InsuranceLog.class.getName())) {
                return i - 1;
            }
        }
        return -1;
    }

    /**
     * 确保路径存在，若不存在，则自动生成，根据日期创建文件
     * @param saveMethod 保存方式
     * @return 当天的日志文件
     */
    private static File checkLogFileIsExist(int saveMethod){
        //保存路径指定文件夹
        File newgenerationfolder = null;
        // saveMethod must be DATALOG, FLOWLOG or EXCEPTIONLOG, because no other value assigns
        // newgenerationfolder.
        if (saveMethod == DATALOG || saveMethod == FLOWLOG){
            newgenerationfolder = new File(LOG_SAVE_PATH);
        }else if(saveMethod == EXCEPTIONLOG){
            newgenerationfolder = new File(EXCEPTION_SAVE_PATH);
        }

        //如果文件夹不存在，则创建新的文件夹
        if (!newgenerationfolder.exists()){
            newgenerationfolder.mkdirs();
        }
        //以当天日期命名要存储的文件名称
        String fileName = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        //将要存入的文件的路径为path
        File log_recordfile = new File(LOG_SAVE_PATH +  fileName + "logfile.log");
        //如果当天是第一次生成，则生成一个空白的文件
        if(!isLogExist(log_recordfile)){
            try {
                // Every kind is written here, so this folder is made even for an exception entry.
                log_recordfile.getParentFile().mkdirs();
                log_recordfile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return log_recordfile;
    }
    /**判断日志文件是否已存在
     *
     * @param  mFile 日志文件
     * @return 是否存在
     */
    private static boolean isLogExist(File mFile){
        // 获取文件列表
        File[] files = new File(LOG_SAVE_PATH).listFiles();
        // listFiles returns null when the folder is missing or unreadable; that case, an empty
        // folder and no matching name all give false.
        if(files!=null){
            if(files.length<1){

                return false;
            } else {
                //为当前的某一文件名称
                String mNowFileNameWithOutLastLog ;
                for(File f : files){
                    mNowFileNameWithOutLastLog = f.getName().trim();
                    if(mNowFileNameWithOutLastLog.equals(mFile.getName())){
                        return true;
                    }
                }

                return false;
            }
        }
        return false;
    }
    //删除log
    public void delLog() {
        //日志文件夹
        File mSd = null;
        //日志文件夹的路径
        String mSdPath;
        // Environment.MEDIA_MOUNTED表示手机已经插入一张外部的存储设备,所有应用程序都可以对该device进行读写操作,并且对其进行写操作
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            //------文件存储路径------------
            mSd = new File(LOG_SAVE_PATH);
            // delLog scans only LOG_SAVE_PATH, which is where checkLogFileIsExist creates every
            // daily file.
            if (!mSd.exists()) {
                return;
            }
            mSdPath = mSd.getPath();

            // 获取文件列表
            File[] files = new File(mSdPath).listFiles();
            if (files != null) {
                if (files.length < 1) {
                    return;
                } else {
                    Date currentdate = new Date();
                    String mNowFileNameWithOutLastLog;
                    for (File f : files) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        try {
                            // A name shorter than ten characters throws in substring, and one
                            // whose first ten characters are not a yyyy-MM-dd date throws in
                            // parse; both land in the catch, so such files are deleted too.
                            mNowFileNameWithOutLastLog = f.getName().substring(0, 10);
                            Date expiredDate = sdf.parse(mNowFileNameWithOutLastLog);
                            //只保留最近30天范围内的日志，大于30天的日志删除
                            if (daysBetween(expiredDate, currentdate) > 29 || daysBetween(expiredDate, currentdate)<0) {
                                f.delete();//删除文件
                            }
                        } catch (Exception e) {
                            f.delete();//删除文件
                        }
                    }
                }
            }
        }
    }
    /**得到两时间之间相差的天数
     * 先把两个时间都设置成当天00:00，再按毫秒计算天数
     * @param smdate 较早的时间
     * @param bdate 较晚的时间
     * @return 相差天数
     * @throws ParseException
     */
    public static int daysBetween(Date smdate,Date bdate) throws ParseException
    {
        // Formatting and reparsing with yyyy-MM-dd drops the time of day. So 10:00 on one day and
        // 09:00 on the next are 86,400,000 ms apart and give 1, where the raw 23-hour gap would
        // give 0.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        smdate=sdf.parse(sdf.format(smdate));
        bdate=sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // Integer division truncates toward zero, and a negative result means smdate is after
        // bdate.
        long between_days=(time2-time1)/(1000*3600*24);

        return Integer.parseInt(String.valueOf(between_days));
    }

    //返回Throwable异常堆栈信息
    public static String getExceptionStackTrace(Throwable e) {
        // A null throwable yields an empty result; otherwise the full printStackTrace text is
        // returned, with any causes.
        String result = "";
        if (e != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            result = sw.toString();
        }
        return result;
    }
}
