/*
 * Runs on the manager's executor after a successful liveness result, saving the working licence
 * from the app's external Documents/LansaTec folder into Backup, so that LicenceRestoreTask can
 * put it back after error 718.
 */
package app.face.capture;

import android.os.Environment;

import app.auth.core.AuthHelper;

import java.io.File;

public class LicenceBackupTask implements Runnable {
    public LicenceBackupTask(LivenessManager owner) {}

    @Override
    public void run() {
        // Reverse of LicenceRestoreTask: copies the working licence into LansaTec/Backup. The
        // copy result is ignored.
        AuthHelper.copyFile(
                // /storage/emulated/0/Android/data/packageId/files/Documents/LansaTec
                AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec",
                AuthHelper.appContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + File.separator + "LansaTec" + File.separator + "Backup",
                "WZ_cloud_walk.lic"
        );
    }
}
