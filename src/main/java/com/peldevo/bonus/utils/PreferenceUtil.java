/*
 * Wraps SharedPreferences in two styles. The static methods take a Context and a file name and
 * write with commit. They tolerate a null context by skipping the write or returning a fallback
 * value. The singleton's instance methods use the application context read once from
 * PacketApplication and write with apply. The instance methods also store any Serializable object
 * as Base64 text, built by Object2String and read back by String2Object.
 */
package com.peldevo.bonus.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import com.peldevo.bonus.PacketApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreferenceUtil {
    private static PreferenceUtil instance;
    /**
     * Read once when the class loads, so the class must not be first touched before
     * PacketApplication can supply its context; every instance method depends on it.
     */
    private static Context mContext = PacketApplication.getContext();

    public static PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }


    /**
     * 保存boolean数据
     *
     * @param context
     * @param field
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String field, String key, boolean value) {
        // A null context makes every setter return without writing or reporting anything.
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putBoolean(key, value);
        // commit finishes the write before returning, and its boolean result is discarded.
        editor.commit();
    }

    /**
     * 保存long数据
     *
     * @param context
     * @param field
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String field, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 保存String数据
     *
     * @param context
     * @param field
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String field, String key, String value) {
        if (context == null) {
            return;
        }
        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }


    /**
     * 获取String数据
     *
     * @param context
     * @param field
     * @param key
     * @param defaultValue
     */
    public static String getPreference(Context context, String field, String key, String defaultValue) {
        if (context == null) {
            // A null context returns null here, not defaultValue.
            return null;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * 保存int数据
     *
     * @param context
     * @param field
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String field, String key, int value) {
        if (context == null) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 保存float数据
     *
     * @param context
     * @param field
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String field, String key, float value) {
        if (context == null) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取boolean数据
     *
     * @param context
     * @param field
     * @param key
     * @param defaultValue
     * @return
     */
    public static boolean getPreference(Context context, String field, String key, boolean defaultValue) {
        if (context == null) {
            // This is the only getter that falls back to defaultValue when the context is null.
            return defaultValue;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * 获取long数据
     *
     * @param context
     * @param field
     * @param key
     * @param defaultValue
     * @return
     */
    public static long getPreference(Context context, String field, String key, long defaultValue) {
        if (context == null) {
            // A null context returns -1 whatever defaultValue is, so -1 can mean either a missing
            // context or a stored -1; the int and float getters do the same.
            return -1;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    /**
     * 获取int数据
     *
     * @param context
     * @param field
     * @param key
     * @param defaultValue
     * @return
     */
    public static int getPreference(Context context, String field, String key, int defaultValue) {
        if (context == null) {
            return -1;
        }
        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /**
     * 获取float数据
     *
     * @param context
     * @param field
     * @param key
     * @param defaultValue
     * @return
     */
    public static float getPreference(Context context, String field, String key, float defaultValue) {
        if (context == null) {
            return -1;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);
    }

    /**
     * 清除SharedPreferences命名空间下的所有存储数据
     *
     * @param context
     * @param field
     */
    public static void clearPreference(Context context, String field) {
        // Has no null check, so context must be non-null; every key in the named file is removed.
        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 删除SharedPreferences命名空间中指定key的存储数据
     *
     * @param field
     * @param key
     */
    public static void removePreferences(Context context, String field, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor editor = settings.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 将数据转换为String数据，便于存储保存
     *
     * @param o
     * @return
     */
    private static String Object2String(Object o) {
        // Writes o with Java serialization and Base64-encodes the bytes. o and everything it
        // references must be Serializable; otherwise the IOException is printed and null is
        // returned.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            oos.close();
            return objectVal;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将String数据转化为Object
     *
     * @param objectString
     * @return
     */
    private static Object String2Object(String objectString) {
        // Base64 decoding runs before the try, so only failures while reading the object stream
        // are caught, printed and turned into null.
        byte[] mobileBytes = Base64.decode(objectString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mobileBytes);
        try {
            ObjectInputStream ois = new ObjectInputStream(bais);
            Object o = ois.readObject();
            ois.close();
            return o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存任何数据结构
     *
     * @param field
     * @param key
     * @param value
     */
    public void saveObject(String field, String key, Object value) {
        SharedPreferences settings = mContext.getSharedPreferences(field, Context.MODE_PRIVATE);
        Editor edit = settings.edit();
        edit.putString(key, Object2String(value));
        // apply returns before the disk write, though later reads through this SharedPreferences
        // see the new value.
        edit.apply();
    }

    /**
     * 读取出来
     *
     * @param field
     * @param key
     * @return
     */
    public Object getObject(String field, String key) {
        Object object = null;
        SharedPreferences settings = mContext.getSharedPreferences(field, Context.MODE_PRIVATE);
        // A missing key yields null without any attempt to deserialize.
        String value = settings.getString(key, null);
        if (value != null) {
            object = String2Object(value);
        }
        return object;
    }

    public void writeData(String field, String key, String value, int operation) {
        // operation is passed straight through as the file mode, while readData opens the file
        // with MODE_PRIVATE.
        SharedPreferences settings = mContext.getSharedPreferences(field, operation);
        Editor edit = settings.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public String readData(String field, String key) {
        SharedPreferences settings = mContext.getSharedPreferences(field, Context.MODE_PRIVATE);
        // Returns null when the key is absent, which checkFirstValue treats as a first occurrence.
        return settings.getString(key, null);
    }
}
