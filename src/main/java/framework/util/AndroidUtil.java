package framework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.torrano.PlayletApplication;
import com.torrano.util.DdUtil;

import java.util.UUID;

public class AndroidUtil {
    private static final String APPID = "APPID";
    private static final String OAID = "OAID";

    /**
     * The CHANNEL meta-data of the manifest. Read through the application, so a context that is
     * not attached yet (an activity's field initializer) works too.
     */
    public static String getChannelString(Context context) {
        Context ctx = PlayletApplication.instance != null ? PlayletApplication.instance : context;
        try {
            ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return String.valueOf(info.metaData.get("CHANNEL"));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Device id sent to the server with every request; the server's appid replaces it.
     */
    public static String getAppId(Context context) {
        String appId = DdUtil.dget(context, APPID);
        if (appId.length() == 0) {
            appId = UUID.randomUUID().toString().replace("-", "");
            setAppId(appId);
        }
        return appId;
    }

    public static void setAppId(String appId) {
        DdUtil.dput(PlayletApplication.instance, APPID, appId);
    }

    public static String getOAID(Context context) {
        String oaid = DdUtil.dget(context, OAID);
        if (oaid.length() == 0) {
            oaid = UUID.randomUUID().toString();
            DdUtil.dput(context, OAID, oaid);
        }
        return oaid;
    }

    public static Drawable getAppIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
