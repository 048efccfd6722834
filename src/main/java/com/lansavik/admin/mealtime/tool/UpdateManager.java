package com.lansavik.admin.mealtime.tool;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansavik.admin.mealtime.entity.Service.AppSettingInfo;
import com.lansavik.admin.mealtime.entity.Service.UpgradeDto;
import com.lansavik.admin.mealtime.services.app.AppService;
import com.lansavik.admin.mealtime.widget.retrofit.HttpService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 检查更新：GET /app/setting 答复的 Upgrade 版本高于本机 versionName 时弹框提示，确认后下载并安装。
 * mode "2"（手动检查）在已是最新版本时也提示；其他 mode 只在有新版本时出声。
 */
public class UpdateManager {

    private Context mContext;
    private String mode;

    public UpdateManager(Context context, String mode) {
        this.mContext = context;
        this.mode = mode;
    }

    public void checkUpdate() {
        AppService appService = HttpService.Instances().create(AppService.class);
        appService.config().enqueue(new Callback<AppSettingInfo>() {
            @Override
            public void onResponse(Response<AppSettingInfo> response, Retrofit retrofit) {
                AppSettingInfo body = response.body();
                if (body == null) {
                    return;
                }
                // A null Upgrade means the server offers no version.
                if (body.Upgrade != null && isNewer(body.Upgrade.Version, getVersionName())) {
                    showNoticeDialog(body.Upgrade);
                } else if ("2".equals(mode)) {
                    Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10" is newer than "1.9"; a missing
     * part counts as 0 and the non-digits of a part are ignored.
     */
    private boolean isNewer(String version, String current) {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String[] news = version.split("\\.");
        String[] olds = TextUtils.isEmpty(current) ? new String[0] : current.split("\\.");
        for (int i = 0; i < Math.max(news.length, olds.length); i++) {
            long newPart = i < news.length ? toNumber(news[i]) : 0;
            long oldPart = i < olds.length ? toNumber(olds[i]) : 0;
            if (newPart != oldPart) {
                return newPart > oldPart;
            }
        }
        return false;
    }

    private long toNumber(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.length() == 0 ? 0 : Long.valueOf(digits);
    }

    private void showNoticeDialog(final UpgradeDto upgrade) {
        new AlertDialog.Builder(mContext)
                .setTitle("发现新版本 " + upgrade.Version)
                .setMessage(upgrade.Description)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        downloadApk(upgrade.Url);
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    /**
     * Downloads the apk with the system download manager and opens the installer on it when done.
     */
    private void downloadApk(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle("饭点");
        request.setDescription("正在下载新版本");
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, "mealtime.apk");
        final long downloadId = downloadManager.enqueue(request);
        final Context appContext = mContext.getApplicationContext();
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                    return;
                }
                appContext.unregisterReceiver(this);
                // Null when the download failed.
                Uri apk = downloadManager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(apk, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    appContext.startActivity(install);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Toast.makeText(mContext, "正在后台下载新版本", Toast.LENGTH_SHORT).show();
    }
}
