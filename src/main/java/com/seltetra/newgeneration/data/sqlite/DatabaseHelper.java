/*
 * Wraps the xUtils DbUtils instance from MyAppLication in a single shared helper that saves,
 * queries, updates and deletes rows. Most methods work on Consumer rows limited to one agentCode.
 * Database errors are printed and swallowed, so a failed query returns null and a failed write
 * returns normally. getDatabaseHelper must run before the other methods, since it is what sets
 * mDbUtil. SaveToCacheUrl also registers urls in ResourceUrlCache.upCacheUrl as it saves them.
 */
package com.seltetra.newgeneration.data.sqlite;

import android.text.TextUtils;

import com.github.lzyzsd.jsbridge.cache.ResourceUrlCache;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.seltetra.newgeneration.beans.UpdateCacheUrl;
import com.seltetra.newgeneration.common.MyAppLication;

import java.util.List;

public class DatabaseHelper {
    /**
     * Shared by every method; it stays null until getDatabaseHelper is called.
     */
    private static DbUtils mDbUtil; // xUtils提供的orm框架
    private static DatabaseHelper databaseHelper;

    /**
     * Lazy and unsynchronized. The two fields are checked separately, so mDbUtil is fetched again
     * on a later call if it was still null.
     */
    public static DatabaseHelper getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper();

        }
        if (mDbUtil == null) {
            mDbUtil = MyAppLication.getDbUtilsInstance();

        }
        return databaseHelper;
    }

    // Consumer
    public void SaveToDatabase(List<Consumer> clientArrayList, Class<?> clazz, String agentcode) {

        try {
            for (int i = 0; i < clientArrayList.size(); i++) {
                Consumer consumer = clientArrayList.get(i);
                // A DbException skips only this record. Any other exception ends the whole loop
                // through the outer catch.
                try {
                    Consumer finduser = null;
                    // The lookup is by cusCode and agentCode, as the updates below are.
                    finduser = mDbUtil.findFirst(Selector.from(Consumer.class).where("cusCode", "=", consumer.getCusCode()).and("agentCode", "=", agentcode));
                    if (finduser != null) {
                        // TextUtils.equals treats two nulls as equal. When all four address parts
                        // match, only the listed columns are rewritten, and other columns such as
                        // customerName keep their stored values.
                        if(TextUtils.equals(finduser.getAddress(), consumer.getAddress()) && TextUtils.equals(finduser.getAddressprovince(), consumer.getAddressprovince()) && TextUtils.equals(finduser.getAddresscountry(), consumer.getAddresscountry()) && TextUtils.equals(finduser.getAddresscity(), consumer.getAddresscity())) {
                            mDbUtil.update(consumer, WhereBuilder.b("agentCode", "=", agentcode).and("cusCode", "=", consumer.getCusCode()), "sex", "address", "addressprovince", "addresscity", "addresscountry", "entryagent", "addresscountry");
                        }else{  //地址不一样清除经纬度
                            // Here Latitude and Longitude are written too, taken from the incoming
                            // consumer.
                            mDbUtil.update(consumer, WhereBuilder.b("agentCode", "=", agentcode).and("cusCode", "=", consumer.getCusCode()), "sex", "address", "addressprovince", "addresscity", "addresscountry", "entryagent", "addresscountry","Latitude","Longitude");
                        }
                    } else {
                        // A record with no stored match for cusCode and agentCode is inserted as
                        // it is.
                        mDbUtil.save(consumer);
                    }


                } catch (DbException e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            System.out.println("charushibai2=======" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Inserts every element with saveAll; a failure is only printed.
     */
    public void SaveToDatabase(List<?> clientArrayList, Class<?> clazz) {
        try {
            mDbUtil.saveAll(clientArrayList);
        } catch (Exception e) {
            System.out.println("SaveToDatabase==Class=====" + e.toString());
            e.printStackTrace();
        }
    }

    //删除URLcache
    public void deleteCacheUrl(Class<?> clazz, String columnname,String url) {
        try {
            mDbUtil.delete(clazz,WhereBuilder.b(columnname,"=",url));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the query throws a DbException.
     */
    public List<?> getDatabase(Class<?> clazz, String columnName,String whereId) {
        List<?> clientList = null;
        try {
            clientList = mDbUtil.findAll(Selector.from(clazz).where(columnName, "=", whereId));
        } catch (DbException e) {
            System.out.println("chaxunshibai=======" + e.toString());
            e.printStackTrace();
        }
        return clientList;
    }

    public List<?> getDatabase(Class<?> clazz) {
        List<?> clientList = null;
        try {
            clientList = mDbUtil.findAll(Selector.from(clazz));
        } catch (DbException e) {
            System.out.println("chaxunshibai=======" + e.toString());
            e.printStackTrace();
        }
        return clientList;
    }

    public void SaveToCacheUrl(List<UpdateCacheUrl> cacheUrlList,Class<?> clazz){
        try {
            // Stored rows are appended to the caller's list, so the list passed in is changed.
            // Every url in the merged list is registered in ResourceUrlCache.upCacheUrl before
            // saving; the stored rows keep their ids, so they are updated, not inserted again.
            List oldList = mDbUtil.findAll(clazz);
            if(oldList!=null  && oldList.size()>0){
                cacheUrlList.addAll(oldList);
            }
            for(int i =0;i<cacheUrlList.size();i++){
                ResourceUrlCache.upCacheUrl.add(cacheUrlList.get(i).getUrl());
            }
            mDbUtil.saveOrUpdateAll(cacheUrlList);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Same as the three-argument form, with the column fixed to "url".
     */
    public void deleteCacheUrl(Class<?> clazz, String url) {
        try {
            mDbUtil.delete(clazz,WhereBuilder.b("url","=",url));

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Consumer
    public List<Consumer> getDatabase(Class<?> clazz,String agentcode) {
        List<Consumer> clientList = null;
        try {
            clientList = mDbUtil.findAll(Selector.from(clazz).where("agentCode", "=", agentcode));
        } catch (DbException e) {
            System.out.println("chaxunshibai=======" + e.toString());
            e.printStackTrace();
        }
        return clientList;
    }

    //模糊匹配搜索
    public List<Consumer> searchFromDB(Class<?> clazz, String agentcode, String key) {
        List<Consumer> consumerList_ = null;
        try {
            consumerList_ = mDbUtil.findAll(
                    Selector.from(clazz).where("customerName", "like", "%" + key + "%").and("agentCode", "=", agentcode)
                            .or("sortLetters", "like", key+"%").and("entryagent", "=", agentcode)
            );

        } catch (DbException e) {
            e.printStackTrace();
        }
        return consumerList_;
    }

    /**
     * Deletes only rows whose agentCode and all five identity fields of consumer_ match exactly.
     */
    public void delteDB(Class<?> clazz, String agentcode, Consumer consumer_) {
        try {
            mDbUtil.delete(clazz, (WhereBuilder.b("agentCode", "=", agentcode).and("customerName", "=", consumer_.getCustomerName())
                    .and("iDNo", "=", consumer_.getiDNo()).and("iDType", "=", consumer_.getiDType())
                    .and("birthday", "=", consumer_.getBirthday()).and("sex", "=", consumer_.getSex())));

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts records with no stored match for cusCode and agentCode. A stored record is saved
     * again only when its address or province does not contain the new value as a substring. For
     * example, a stored "12 Main St, Room 3" contains a new "12 Main St", so that record is
     * skipped.
     */
    public void update(List<Consumer> clientArrayList, Class<?> clazz, String agentCode) {
        for (int i = 0; i < clientArrayList.size(); i++) {
            Consumer consumer = clientArrayList.get(i);
            try {
                Consumer finduser = null;
                finduser = mDbUtil.findFirst(Selector.from(clazz).where("cusCode", "=", consumer.getCusCode().toString()).and("agentCode", "=", agentCode));
                // Only a DbException is caught, so any other exception ends the loop and reaches
                // the caller.
                if (finduser == null) {
                    mDbUtil.saveOrUpdate(consumer);
                }else if (!String.valueOf(finduser.getAddress()).contains(consumer.getAddress()) ||  !String.valueOf(finduser.getAddressprovince()).contains(consumer.getAddressprovince()) ){
                    mDbUtil.saveOrUpdate(consumer);
                }
            } catch (DbException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Updates only the latitude and longitude columns of the row matching agentCode and the
     * consumer's cusCode.
     */
    public void update(Consumer clientArrayList, String agentCode) {
            try {

                mDbUtil.update(clientArrayList, WhereBuilder.b("agentCode", "=", agentCode).and("cusCode", "=", clientArrayList.getCusCode().toString()), "latitude", "longitude");
            } catch (DbException e) {
                e.printStackTrace();

            }

    }

    //按省份或城市查询
    public List<Consumer> City_findAll(String cityname, String agentCode) {
        List<Consumer> cityList = null;
        try {

            // agentCode and (province or city matches).
            cityList = mDbUtil.findAll(Selector.from(Consumer.class).where("agentCode", "=", agentCode).and(WhereBuilder.b("addressprovince","=", cityname).or("addresscity","=",cityname)));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return cityList;
    }



}
