/*
 * Static helpers that keep auto-wipe settings in a preference file named auto_wipe_config, check a
 * saved order against a saved app id, verify RSA purchase signatures, decrypt AES payloads and
 * start AdActivity. Every auto-wipe getter and setter opens that file with the mode from c(). Each
 * setter commits synchronously, so a getter called afterwards sees the new value. The order check
 * depends on a(Context, String) and a(Context, long) having written order_id and app_id to the
 * default preferences, with app_id equal to a(String) of the order id. Purchase checks pass the
 * string key through c(String) into the SHA1withRSA overload.
 */
package com.google.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cx.ath.dish.mw.donation.util.Base64Coder;
import cx.ath.dish.mw.donation.util.Base64DecodingException;

import com.google.ads.b.w;
import com.google.ads.b.x;
import com.google.ads.state.h;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 工具方法：自动擦除相关设置、订单校验、购买签名验证、AES 解密以及启动 {@link AdActivity}。
 */
public class b_2
{

    /**
     * 设置文件的打开模式：API 11 以下为私有模式，之后为多进程模式。
     */
    private static int c()
    {
        // MODE_MULTI_PROCESS makes the file reload when another process of the app has changed it,
        // so readers in different processes agree; the private mode is used on releases before
        // Honeycomb.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
    }

    /**
     * 返回屏幕高度，必要时通过 {@link #a(Context, float, int)} 换算为 dip。
     */
    public static int a(Context context, DisplayMetrics metrics)
    {
        // Example: heightPixels 1280 at density 2.0 gives 640 if the app declares density support,
        // and 1280 if it does not.
        return b_2.a(context, metrics.density, metrics.heightPixels);
    }

    /**
     * 返回屏幕宽度，必要时通过 {@link #a(Context, float, int)} 换算为 dip。
     */
    public static int b(Context context, DisplayMetrics metrics)
    {
        return b_2.a(context, metrics.density, metrics.widthPixels);
    }

    /**
     * 如果应用声明支持屏幕密度，则按指定密度把 <code>size</code> 从像素换算为 dip，否则原样返回。
     */
    private static int a(Context context, float density, int size)
    {
        // The flag comes from the calling app's own application info, not from the device, so the
        // same screen can yield pixels or dips depending on the app.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0)
        {
            // The cast truncates toward zero: 1281 pixels at density 2.0 is 640.5, returned as
            // 640.
            return (int)((float)size / density);
        }
        return size;
    }

    /**
     * 返回是否已启用自动擦除，默认不启用。
     * 
     * @see #b(Context, int)
     */
    public static boolean a(Context context)
    {
        return context.getSharedPreferences("auto_wipe_config", c()).getBoolean("auto_wipe_enable", false);
    }

    /**
     * 启用/禁用自动擦除。
     * 
     * @see #a(Context)
     * @see #a(Context, int, boolean)
     */
    public static void a(Context context, boolean enabled)
    {
        context.getSharedPreferences("auto_wipe_config", c()).edit().putBoolean("auto_wipe_enable", enabled)
                .commit();
    }
    
    /**
     * 返回某个擦除触发器是否已启用：0 为屏幕关闭，1 为屏幕打开，2 为用户解锁；其他值返回 false。
     * 
     * @see #a(Context)
     */
    public static boolean b(Context context, int trigger)
    {
        boolean ret = false;
        // Each trigger number maps to its own boolean key; an unknown number matches no case,
        // leaves ret false and so reads as disabled.
        switch (trigger)
        {
        case 0:
            ret = context.getSharedPreferences("auto_wipe_config", c()).getBoolean(
                    "auto_wipe_trigger_screen_off", false);
            break;
        case 1:
            ret = context.getSharedPreferences("auto_wipe_config", c()).getBoolean(
                    "auto_wipe_trigger_screen_on", false);
            break;
        case 2:
            ret = context.getSharedPreferences("auto_wipe_config", c()).getBoolean(
                    "auto_wipe_trigger_user_present", false);
            break;
        }
        return ret;
    }

    /**
     * 启用/禁用某个擦除触发器：0 为屏幕关闭，1 为屏幕打开，2 为用户解锁；其他值被忽略。
     * 
     * @see #a(Context, boolean)
     * @see #b(Context, int)
     */
    public static void a(Context context, int trigger, boolean enabled)
    {
        // A trigger value outside 0 to 2 writes nothing, so all three keys keep their values.
        switch (trigger)
        {
        case 0:
            context.getSharedPreferences("auto_wipe_config", c()).edit().putBoolean(
                    "auto_wipe_trigger_screen_off", enabled).commit();
            break;
        case 1:
            context.getSharedPreferences("auto_wipe_config", c()).edit().putBoolean(
                    "auto_wipe_trigger_screen_on", enabled).commit();
            break;
        case 2:
            context.getSharedPreferences("auto_wipe_config", c()).edit().putBoolean(
                    "auto_wipe_trigger_user_present", enabled).commit();
            break;
        }
    }

    /**
     * 返回自动擦除策略的比值，默认为 45。
     */
    public static int b(Context context)
    {
        // 45 comes back only while the key has never been written; the code gives the number no
        // unit.
        return context.getSharedPreferences("auto_wipe_config", c()).getInt("auto_wipe_policy_ratio", 45);
    }

    /**
     * 设置自动擦除策略的比值。
     */
    public static void a(Context context, int ratio)
    {
        context.getSharedPreferences("auto_wipe_config", c()).edit().putInt("auto_wipe_policy_ratio", ratio)
                .commit();
    }

    /**
     * 保存订单 ID。
     */
    public static void a(Context context, String id)
    {
        // This goes to the default preferences, not auto_wipe_config, because f(Context) reads
        // order_id from there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("order_id", id).commit();
    }
    
    /**
     * 保存应用 ID，用于与订单 ID 的哈希值比对。
     */
    public static void a(Context context, long id)
    {
        // f(Context) compares this value with a(String) of the saved order id, so it must hold
        // that hash for the order to pass.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("app_id", id).commit();
    }
    
    /**
     * 获取状态栏监控通知类型，默认为 1。
     */
    public static int d(Context context)
    {
        return context.getSharedPreferences("auto_wipe_config", c()).getInt("monitor_notification_type", 1);
    }
    
    /**
     * 设置状态栏监控通知类型。
     */
    public static void c(Context context, int type)
    {
        context.getSharedPreferences("auto_wipe_config", c()).edit().putInt("monitor_notification_type", type).commit();
    }
    
    /**
     * 自动擦除时是否显示提示，默认不显示。
     */
    public static boolean c(Context context)
    {
        return context.getSharedPreferences("auto_wipe_config", c()).getBoolean("auto_wipe_toast", false);
    }
    
    /**
     * 设置自动擦除时是否显示提示。
     */
    public static void b(Context context,boolean isToast)
    {
        context.getSharedPreferences("auto_wipe_config", c()).edit().putBoolean("auto_wipe_toast", isToast).commit();
    }
    
    /**
     * 返回是否启用同步，默认启用。
     */
    public static boolean e(Context context)
    {
        // Returns true while the key has never been written.
        return context.getSharedPreferences("auto_wipe_config", c()).getBoolean("enable_sync", true);
    }
    
    /**
     * 计算订单 ID 的哈希值；订单 ID 为 null 时返回 -1。
     */
    public static long a(String orderId)
    {
        // hashCode is an int that is sign-extended to long, so XOR with all-one bits is a bitwise
        // NOT, giving -hashCode-1; the result is therefore 5962 - hashCode. For example, hashCode
        // 100 gives 5862 and hashCode 0 gives 5962.
        return orderId != null ? 5963L+(orderId.hashCode() ^ 0xffffffffffffffffL) : -1L;
    }
    
    
    /**
     * 还原字符串：Base64 解码后逐字节取反并倒序，再重新 Base64 编码。输入为 null 或解码失败时返回 null。
     */
    public static String  b(String str)
    {
        String result=null;
        if(str!=null)
        {
            try
            {
                // A decoding failure throws and is caught below, so the method returns null
                // instead of passing the error on.
                byte[] keydata=Base64Coder.decode(str);
                for(int i=0;i<keydata.length;i++)
                {
                    // XOR with an all-ones int, narrowed back to byte, inverts every bit: 0x00
                    // becomes 0xFF and 0x0F becomes 0xF0.
                    keydata[i]^=0xffffffff;
                }
                // Swaps mirror positions up to the midpoint, and with an odd length the middle
                // byte stays put. Inversion and reversal each undo themselves, so running b on its
                // own output gives back the first encoded bytes.
                for(int i=0;i<keydata.length/2;i++)
                {
                    byte t=keydata[i];
                    keydata[i]=keydata[ keydata.length-1-i];
                    keydata[ keydata.length-1-i]=t;
                }
                String key=Base64Coder.encode(keydata);
                result=key;
            }
            catch(Exception ex)
            {
                // 解码失败时返回 null
            }
        }
        return result;
    }

    /**
     * 由 Base64 编码的 X.509 公钥字符串创建一个公钥对象。
     * @param encodedPublicKey Base64 编码的公钥。
     * @throws IllegalArgumentException 如果公钥无法解码或密钥规格无效。
     */
    public static PublicKey c(String encodedPublicKey) {
        try {
            byte[] decodedKey = Base64Coder.decode(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA key factory is a fault of the runtime, not of the input, so it is
            // rethrown unchecked instead of as IllegalArgumentException.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
            throw new IllegalArgumentException(e);
        } catch (Base64DecodingException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
            throw new IllegalArgumentException(e);
        }
    }
    /**
     * 验证购买，如果其签名有效，则返回 true。
     * 
     * @param publicKey Base64 编码的公钥。
     * @param signedData 签名数据
     * @param signature 数字签名
     * @return 如果签名有效则返回 true，任一参数为空或签名无效时返回 false。
     */
    public static boolean a(String publicKey, String signedData, String signature) {
        // Null or empty values are rejected before any parsing, so c(String) never receives an
        // empty key from here.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(publicKey) ||
                TextUtils.isEmpty(signature)) {
            Log.e("IABUtil/Security", "Purchase verification failed: missing data.");
            return false;
        }

        // c(String) throws IllegalArgumentException for a malformed key, and that is not caught
        // here; it reaches the caller instead of becoming false.
        PublicKey key = c(publicKey);
        return a(key, signedData, signature);
    }
    /**
     * 检查数据是否由指定的公钥以给定的签名（SHA1withRSA）签署。签名有效返回 true，否则返回 false。
     */
    public static boolean a(PublicKey publicKey, String signedData, String signature) {
        Signature sig;
        try {
            sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the signed text must encode to the
            // same bytes the signer hashed.
            sig.update(signedData.getBytes());
            // The signature string is Base64-decoded to raw bytes before verify, and a bad
            // encoding ends in the Base64DecodingException branch.
            if (!sig.verify(Base64Coder.decode(signature))) {
                Log.e("IABUtil/Security", "Signature verification failed.");
        
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e("IABUtil/Security", "NoSuchAlgorithmException.");
        } catch (InvalidKeyException e) {
            Log.e("IABUtil/Security", "Invalid key specification.");
        } catch (SignatureException e) {
            Log.e("IABUtil/Security", "Signature exception.");
        } catch (Base64DecodingException e) {
            Log.e("IABUtil/Security", "Base64 decoding failed.");
        }
        // Each caught exception only logs and falls through to false, so callers cannot tell a
        // wrong signature from a setup failure.
        return false;
    }

    /**
     * 这个命令用于判断一个订单是否有效。
     * @param context 上下文
     * @return 订单 ID 非空且其哈希值与保存的应用 ID 相同时返回 true。
     */
    public static boolean f(Context context)
    {
        String orderId=PreferenceManager.getDefaultSharedPreferences(context).getString("order_id", "");
        // The empty check runs before hashing. Example: if order_id has hashCode 100, app_id must
        // hold 5862 for true.
        return orderId!=null&&!orderId.equals("") && b_2.a(orderId)== PreferenceManager.getDefaultSharedPreferences(context).getLong("app_id", 0L);
    }
    
    /**
     * 使用 AES/CBC/PKCS5Padding 解密为明文。
     * @param keyBytes 16 字节的 AES 密钥
     * @param str 编码后的数据，解码后前 16 字节为 IV，其余为密文
     * @return 明文
     * @throws J 如果密钥的长度无效或如果加密字符串是无效的
     */
    public static byte[] a(byte[] keyBytes, String str) throws J
    {
        // The key length is checked before any decoding, so only 16-byte keys (AES-128) are
        // accepted.
        if(keyBytes.length!=16) throw new J();
        try
        {
            byte[] data=L.a(str);
            // Decoded data must have at least one byte beyond the 16-byte IV; exactly 16 bytes
            // would leave nothing to decrypt.
            if(data.length<=16)throw new J();
            ByteBuffer buffer=ByteBuffer.allocate(data.length);
            buffer.put(data);
            ((Buffer) buffer).flip();
            byte[] iv=new byte[16];
            byte[] clear=new byte[data.length-16];
            // Example: 48 decoded bytes split into a 16-byte IV and 32 bytes of ciphertext. The
            // ciphertext length must be a multiple of 16, or doFinal raises
            // IllegalBlockSizeException.
            buffer.get(iv);
            buffer.get(clear);
            SecretKeySpec skey=new SecretKeySpec(keyBytes, "AES");
            Cipher cipher=Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameters = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, skey, ivParameters);
            // doFinal removes the PKCS5 padding; a wrong key or IV usually shows up as
            // BadPaddingException, which is mapped to J below.
            return cipher.doFinal(clear);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new J(e);
        }
        catch (InvalidKeyException e)
        {
            throw new J(e);
        }
        catch (IllegalBlockSizeException e)
        {
            throw new J(e);
        }
        catch (NoSuchPaddingException e)
        {
            throw new J(e);
        }
        catch (BadPaddingException e)
        {
            throw new J(e);
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new J(e);
        }
        
    }

    /**
     * 把 <code>adManager</code> 登记为 {@link AdActivity} 的所有者（已有其他所有者时放弃），然后用 <code>adOpener</code> 启动 {@link AdActivity}。
     */
    public static void a(w adManager, x adOpener)
    {
        Activity activity;

        // The check and the assignment both happen under AdActivity.b, so two callers cannot both
        // take ownership; a repeat call with the same manager passes through.
        synchronized (AdActivity.b)
        {
            if (AdActivity.d == null)
            {
                AdActivity.d = adManager;
            }
            else if (AdActivity.d != adManager)
            {
                h.b("Tried to launch a new AdActivity with a different AdManager.");
                return;
            }
        }

        // This runs outside the lock, and by now adManager has already been recorded as the owner,
        // even if the launch stops on a null activity.
        activity = (Activity) adManager.h().c.a();
        if (activity == null)
        {
            h.e("activity was null while launching an AdActivity.");
            return;
        }

        // The intent names the application context, but startActivity is called on the activity
        // itself, so the launch stays in the activity's task.
        Intent intent = new Intent(activity.getApplicationContext(), AdActivity.class);
        intent.putExtra("com.google.ads.AdOpener", adOpener.a());
        try
        {
            h.a("Launching AdActivity.");
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // ActivityNotFoundException is caught, for example when AdActivity is not declared in
            // the manifest, so the method still returns normally.
            h.b("Activity not found.", e);
        }
    }

    /**
     * 在 {@link AdActivity} 的锁内检查 <code>AdActivity.e</code> 是否已设置。
     */
    public static boolean a()
    {
        // Reading under AdActivity.b gives a value that agrees with writes made under the same
        // lock in a(w, x).
        synchronized (AdActivity.b)
        {
            return AdActivity.e != null;
        }
    }

    /**
     * 在 {@link AdActivity} 的锁内检查 <code>AdActivity.c</code> 是否已设置。
     */
    public static boolean b()
    {
        synchronized (AdActivity.b)
        {
            return AdActivity.c != null;
        }
    }
}
