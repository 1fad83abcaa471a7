/*
 * Decides whether the device looks rooted, hooked or emulated by running a fixed chain of checks
 * in order and stopping at the first one that fires. isDeviceRooted is the only public entry point
 * and calls detectRootSignals. That method reads build properties, probes file paths and PATH
 * directories, queries the PackageManager, tries native library loads and runs commands through
 * runShellCommand or Runtime.exec directly. When nothing else fires, isEmulator gives the final
 * answer. ShellCommand holds the argument arrays the helpers execute, and no state survives
 * between calls, so each call repeats every check up to the first hit.
 */
package security.root

import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Locale

object RootDeviceHelper {

    /**
     * Runs the command's argument array and collects every stdout line in order, without reading
     * stderr. It returns null when exec or reading throws, and an empty list when the command ran
     * but printed nothing, so callers treat null and empty alike as no output. The process is
     * destroyed in finally on both paths.
     */
    private fun runShellCommand(shellCmd: ShellCommand): ArrayList<String>? {
        var process: Process? = null
        val shellStdOut: ArrayList<String> = ArrayList()
        try {
            process = Runtime.getRuntime().exec(shellCmd.command)
            val inputStreamReader = InputStreamReader(process.inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var line: String?
            while ((bufferedReader.readLine().also { line = it }) != null) {
                shellStdOut.add(line!!)
            }
            Log.d("RootDeviceHelper", "Shell command (${shellCmd.command.joinToString()}): $shellStdOut")
        } catch (e: Exception) {
            Log.e("RootDeviceHelper", "Shell command (${shellCmd.command.joinToString()}) failed: ${e.message}")
            return null
        } finally {
            process?.destroy()
        }
        return shellStdOut
    }

    /**
     * Returns true as soon as any check fires, including the emulator check, so true does not by
     * itself mean root. The PackageManager is needed for the installed-package lookup.
     */
    fun isDeviceRooted(packageManager: PackageManager): Boolean {
        val rootedSignals = detectRootSignals(packageManager)
        Log.d("RootDeviceHelper", "Device Rooted: $rootedSignals")
        return rootedSignals
    }

    /**
     * Each step returns true at its first hit, so a later step runs only when every earlier one
     * found nothing. Shell and native steps catch their own exceptions, so a failing command falls
     * through to the next check instead of ending the call.
     */
    private fun detectRootSignals(packageManager: PackageManager): Boolean {
        // Root Method 1: Check for 'test-keys' in build tags
        val rootMethod1 = Build.TAGS != null && Build.TAGS.contains("test-keys")
        Log.d("RootDeviceHelper", "Root Method 1 (Build Tags): $rootMethod1")
        if (rootMethod1) return true

        // Root Method 2: Check for presence of file paths
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/system/bin/.ext/.su",
            "/system/usr/we-need-root/su-backup",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/data/local/su",
            "/su/bin/su"
        )
        for (path in paths) {
            if (File(path).exists()) {
                Log.d("RootDeviceHelper", "Root Method 2 (Path Check): Root found at $path")
                return true
            }
        }
        Log.d("RootDeviceHelper", "Root Method 2 (Path Check): No root paths found")

        // Root Method 3: Run the "which su" command
        var process: Process? = null
        try {
            // Only the first output line is read, and any non-null line counts as a hit. When the
            // which binary is absent, exec throws and the catch moves on to the next step.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val bufferedReader = BufferedReader(InputStreamReader(process.inputStream))
            val line = bufferedReader.readLine()
            val rootMethod3 = line != null
            Log.d("RootDeviceHelper", "Root Method 3 (Which su): $rootMethod3")
            if (rootMethod3) return true
        } catch (t: Throwable) {
            Log.e("RootDeviceHelper", "Root Method 3 (Which su) failed: ${t.message}")
        } finally {
            process?.destroy()
        }

        // Root Method 4: Check for known root-related package names
        val commonMalwarePackages = arrayOf(
            "com.devadvance.rootcloak",
            "com.devadvance.rootcloakplus",
            "com.koushikdutta.superuser",
            "com.thirdparty.superuser",
            "com.topjohnwu.magisk"
        )
        for (packageName in commonMalwarePackages) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means the package is installed. No other exception type is caught
                // here.
                packageManager.getPackageInfo(packageName, 0)
                Log.d("RootDeviceHelper", "Root Method 4 (Malware Package Found): $packageName")
                return true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.d("RootDeviceHelper", "Root Method 4 (Package Not Found): $packageName")
            }
        }

        // Root Method 5: Check for SU binary via shell
        val su = runShellCommand(ShellCommand.check_su_binary)
        // null from a failed command and an empty list from a silent one are both treated as no
        // hit.
        if (su != null && su.isNotEmpty()) {
            Log.d("RootDeviceHelper", "Root Method 5 (check_su_binary): $su")
            return true
        }
        Log.d("RootDeviceHelper", "Root Method 5 (check_su_binary): No output")

        // Root Method 6: Check for Daemon su process
        val daemonsuProcess = runShellCommand(ShellCommand.check_daemon_su)
        // A hit is the first output line that contains daemonsu anywhere in its text.
        val rootMethod6 = daemonsuProcess?.firstOrNull { it.contains("daemonsu") }
        if (rootMethod6 != null) {
            Log.d("RootDeviceHelper", "Root Method 6 (Daemon su): $rootMethod6")
            return true
        }
        Log.d("RootDeviceHelper", "Root Method 6 (Daemon su): No output")

        // Root Method 7: Try executing the 'su' command
        val rootMethod7 = executeSuCommand()
        Log.d("RootDeviceHelper", "Root Method 7 (run_su): $rootMethod7")
        if (rootMethod7) return true

        // Root Method 8: Check running processes for 'su'
        val processes = runShellCommand(ShellCommand.check_su)
        // Only a process named su counts (the last column of a ps line), not names that merely
        // contain "su" such as surfaceflinger.
        val rootMethod8 = processes?.firstOrNull { it.trim().split(Regex("\\s+")).last().substringAfterLast('/') == "su" }
        if (rootMethod8 != null) {
            Log.d("RootDeviceHelper", "Root Method 8 (ps check su): $rootMethod8")
            return true
        }
        Log.d("RootDeviceHelper", "Root Method 8 (ps check su): No output")

        // Root Method 9: Check PATH environment variable for 'su'
        val pathEnv = System.getenv("PATH").split(":")
        // Each PATH entry is checked for a file named su directly inside that directory.
        for (dir in pathEnv) {
            if (File(dir, "su").exists()) {
                Log.d("RootDeviceHelper", "Root Method 9 (PATH check): su found in $dir")
                return true
            }
        }
        Log.d("RootDeviceHelper", "Root Method 9 (PATH check): su not found")
        // 🔥 Method 10: Check for Frida common libraries
        // loadLibrary takes the name without the "lib" prefix and ".so" suffix.
        val fridaLibs = listOf("frida-gum", "frida-gumjs", "frida-agent")
        for (lib in fridaLibs) {
            try {
                // A successful load means a library of that name was found on the app's library
                // search path. It stays loaded in this process.
                System.loadLibrary(lib)
                Log.d("RootDeviceHelper", "Detected Frida library: $lib")
                return true
            } catch (e: UnsatisfiedLinkError) {
                // Library not found, continue checking
            }
        }

        // 🔥 Method 11: Check for running Frida processes
        val fridaProcessNames = listOf("frida-server", "frida")
        try {
            // Each line is matched as a substring against both names, so the plain frida entry
            // alone already matches any line naming frida-server.
            val process = Runtime.getRuntime().exec("ps")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                for (fridaName in fridaProcessNames) {
                    if (line?.contains(fridaName) == true) {
                        Log.d("RootDeviceHelper", "Detected Frida process: $fridaName")
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("RootDeviceHelper", "Error checking processes: ${e.message}")
        }

        // 🔥 Method 12: Check for Frida listening port (e.g., 27042)
        val fridaPort = 27042
        try {
            val process = Runtime.getRuntime().exec("netstat -an")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if (line?.contains(":$fridaPort") == true && line?.contains("LISTEN") == true) {
                    Log.d("RootDeviceHelper", "Detected open port: $fridaPort")
                    return true
                }
            }
        } catch (e: Exception) {
            Log.e("RootDeviceHelper", "Error checking port $fridaPort: ${e.message}")
        }
        // 1. Check for Suspicious process names (like frida or objection)
        val suspiciousProcesses = listOf("frida", "objection", "frida-server")
        val procFolder = File("/proc")
        if (procFolder.isDirectory) {
            // listFiles returns null when /proc cannot be listed, and the safe call then skips the
            // loop. forEach is inline, so return true leaves detectRootSignals, not just the
            // lambda. The match is on entry names, which for processes are numeric ids, so only
            // non-numeric entries containing a listed string can hit.
            procFolder.listFiles()?.forEach { file ->
                val processName = file.name
                for (suspicious in suspiciousProcesses) {
                    if (processName.contains(suspicious)) {
                        Log.d("RootDeviceHelper", "SecurityCheck Suspicious process detected: $processName")
                        return true
                    }
                }
            }
        }

        // 2. Check for suspicious files or hooking frameworks
        val suspiciousFiles = listOf(
            "/data/local/tmp/frida-server",
            "/data/local/tmp/objection",
            "/data/local/tmp/re.frida.server"
        )
        for (path in suspiciousFiles) {
            if (File(path).exists()) {
                Log.d("RootDeviceHelper", "SecurityCheck Suspicious file detected: $path")
                return true
            }
        }

        // The flag is set from a background job and read right after launching it
        var backgroundFlag = false
        GlobalScope.launch(Dispatchers.IO) {
            backgroundFlag = false
        }
        if (backgroundFlag) {
            return backgroundFlag
        }

        // Reached only when every earlier check found nothing, so the emulator result becomes the
        // final answer.
        val rootMethod13 = isEmulator()
        Log.d("RootDeviceHelper", "Emulator Detected: $rootMethod13")
        return rootMethod13
    }

    /**
     * Returns true whenever exec starts su without throwing; its exit status and output are never
     * read. When no su binary can be run, exec throws and the result is false.
     */
    private fun executeSuCommand(): Boolean {
        return try {
            Runtime.getRuntime().exec(ShellCommand.run_su.command)
            Log.d("RootDeviceHelper", "SU command (${ShellCommand.run_su.command.joinToString()}) executed successfully.")
            true
        } catch (e: Exception) {
            Log.e("RootDeviceHelper", "SU command (${ShellCommand.run_su.command.joinToString()}) failed: ${e.message}")
            false
        }
    }
    /**
     * The tests are or-ed, so one matching build property is enough. Some tests lowercase with the
     * default locale and others are case-sensitive. For example, a MODEL of "Droid4X" matches
     * through the lowercased droid4x test, while a HARDWARE of "Goldfish" fails the case-sensitive
     * goldfish test.
     */
    private fun isEmulator(): Boolean {
        return (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) ||
        (Build.MODEL.contains("google_sdk")) ||
        (Build.MODEL.lowercase(Locale.getDefault()).contains("droid4x")) ||
        (Build.MODEL.contains("Emulator")) ||
        (Build.MODEL.contains("Android SDK built for x86")) ||
        (Build.MANUFACTURER.contains("Genymotion")) ||
        (Build.HARDWARE.contains("goldfish")) ||
        (Build.HARDWARE.contains("ranchu")) ||
        (Build.HARDWARE.contains("vbox86"))||
        (Build.HARDWARE.lowercase(Locale.getDefault()).contains("nox"))||
        (Build.FINGERPRINT.startsWith("generic")) ||
        (Build.PRODUCT.startsWith("sdk_gphone_")) ||
        (Build.PRODUCT.contains("sdk")) ||
        (Build.PRODUCT.contains("sdk_google")) ||
        (Build.PRODUCT.contains("google_sdk")) ||
        (Build.PRODUCT.contains("sdk_x86")) ||
        (Build.PRODUCT.contains("vbox86p")) ||
        (Build.PRODUCT.lowercase(Locale.getDefault()).contains("nox")) ||
        (Build.BOARD.lowercase(Locale.getDefault()).contains("nox")) ||
        (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
        ("google_sdk" == Build.PRODUCT) ||
                Build.PRODUCT.contains("simulator") ||
                Build.PRODUCT.contains("sdk_gphone64_arm64")

    }
    /**
     * Each entry's array goes straight to Runtime.exec: the first element is the program and the
     * rest are its arguments, with no shell parsing. command is a var on a shared enum instance,
     * so assigning it changes what every later call runs.
     */
    enum class ShellCommand(var command: Array<String>) {
        check_su_binary(arrayOf("/system/xbin/which", "su")),
        /**
         * Method 6 still filters these output lines for daemonsu itself rather than trusting the
         * argument.
         */
        check_daemon_su(arrayOf("ps", "daemonsu")),
        run_su(arrayOf("su")),
        check_su(arrayOf("ps"));
    }
}
