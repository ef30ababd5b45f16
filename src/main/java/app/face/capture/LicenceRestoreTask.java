/*
 * Puts the backed-up licence file back into the app's external Documents/LansaTec folder and, when
 * that works, feeds its text to the live config. The manager queues this task on its executor
 * after error 718.
 */
package app.face.capture;

import android.os.Environment;

import app.auth.core.AuthHelper;

import java.io.File;

/**
 * @Description 恢复【LansaTec/Backup】licence
 */
public class LicenceRestoreTask implements Runnable {
    public final LivenessManager owner;

    public LicenceRestoreTask(LivenessManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        // The arguments follow the order LicenceBackupTask uses (source folder, target folder,
        // file name), here with the Backup folder as the source.
        boolean result = AuthHelper.copyFile(
                // /storage/emulated/0/Android/data/packageId/files/Documents/LansaTec/Backup
                AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec" + File.separator + "Backup",
                AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec",
                "WZ_cloud_walk.lic"
        );

        // licence的内容传递给SDK
        if (result && owner.config != null) {
            // The text is read back from the file that was just restored. If the copy failed or no
            // config exists yet, the SDK keeps whatever licence it had.
            owner.config.licence(AuthHelper.readFileText(AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    + File.separator + "LansaTec"
                    + File.separator + "WZ_cloud_walk.lic"));
        }
    }
}
