/*
 * Copies geosite.dat and geoip.dat from the APK assets into baseDir when they are bundled and not
 * already there. A file cut short by an error is deleted, and the error is logged rather than
 * thrown.
 */
package app.splash

import com.selrabex.jimbo2023.app.ui.splash.SplashActivity
import java.io.File
import java.io.FileOutputStream
import util.AppLog

suspend fun copyAssets(activity: SplashActivity, baseDir: String) {
    // The file being written; a copy that fails removes it, so a later run copies it again.
    var partial: File? = null
    try {
        val geo = arrayOf("geosite.dat", "geoip.dat")
        // A null asset listing ends the copy with nothing written.
        val assetList: Array<String> = activity.assets.list("") ?: return
        val geoToCopy = assetList.filter { it in geo }
        val filesToCopy: List<String> = geoToCopy.filter { assetName ->
                val dstFile = File(baseDir, assetName)
                // Existing files are skipped and never overwritten.
                !dstFile.exists()
            }
        filesToCopy.forEach { assetName ->
            partial = File(baseDir, assetName)
            val inputStream = activity.assets.open(assetName)
            inputStream.use { input ->
                val outputStream = FileOutputStream(File(baseDir, assetName))
                outputStream.use { out ->
                    input.copyTo(out, DEFAULT_BUFFER_SIZE)
                }
            }
            partial = null
        }
    } catch (e: Exception) {
        partial?.delete()
        AppLog.logError(activity.TAG, "copyAssets", e, "lifecycleScope.launch")
    }
}
