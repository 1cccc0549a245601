/*
 * Opens a URL with an ACTION_VIEW intent when Flutter calls "start" on the "applink_launcher"
 * channel. The intent can be pinned to one Android package, and then it is sent only if one of
 * that package's signing-certificate SHA-1 fingerprints matches a digest the caller supplied.
 * onAttachedToEngine must run first because it sets the lateinit context and channel. The activity
 * callbacks track the current Activity. onMethodCall fingerprints the package through
 * getApplicationSignature and bytesToHex, then reports whether the launch was attempted.
 */
package applink.launcher

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import android.app.Activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log

import java.security.MessageDigest

class AppLinkLauncherPlugin : FlutterPlugin, MethodCallHandler, ActivityAware {

  private lateinit var channel: MethodChannel
  private lateinit var context: Context
  /**
   * Null between detach and reattach; a "start" call then launches nothing and returns false.
   */
  private var activity: Activity? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    context = flutterPluginBinding.applicationContext
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "applink_launcher")
    channel.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "start" -> {
        val androidPackage: String = call.argument<String>("androidPackage") ?: ""
        val url: String? = call.argument<String?>("url")
        // A missing url becomes an empty Uri rather than an error.
        val data: Uri = Uri.parse(url ?: "")
        val androidDigest: List<String>? = call.argument<List<String>>("androidDigest")
        val allowedDigestList = if (androidDigest != null) {
          // Trimming and lowercasing let " AB:01 " match the "ab:01" form bytesToHex produces;
          // callers must still include the colons.
          androidDigest.map { it.trim().lowercase() }
        } else ArrayList<String>()
        val allowedDigest = HashSet(allowedDigestList)

        // Without a target package there is no signature to check
        var applicationSignatureVerified = androidPackage.isEmpty()

        if (androidPackage != "") {
          val applicationSignature = getApplicationSignature(androidPackage)
          // Needs an exact string match between any allowed digest and any fingerprint, so an
          // empty digest list or an unreadable package always fails.
          applicationSignatureVerified =
            allowedDigest.any { applicationSignature.contains(it) }
        }

        if (applicationSignatureVerified) {
          val sendIntent = Intent().apply {
            action = Intent.ACTION_VIEW
            setData(data)

            // if androidPackage is not given, well, the data
            // (usually) will be handled by web browser
            if (androidPackage.isNotEmpty()) {
              `package` = androidPackage
            }
          }

          try {
            // The safe call skips launching when no Activity is attached, without raising an
            // error.
            activity?.startActivity(sendIntent)
          } catch (e: Throwable) {
            // Returning here keeps the Result from being answered twice, since success is sent
            // below.
            result.error("FAIL", "$e", e)
            return
          }
        }
        // A failed check also answers success(false) rather than an error, so the caller only
        // learns that nothing was launched.
        result.success(applicationSignatureVerified && activity != null)

      }

      else -> {
        result.notImplemented()
      }
    }
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null
  }

  // SHA-1 fingerprints of the given package's signing certificates;
  // empty when they cannot be read
  private fun getApplicationSignature(packageName: String): List<String> {
    val applicationSignature = ArrayList<String>();
    try {
      // API 28 and above read signingInfo; older versions fall back to the signatures field.
      val packageInfo: PackageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val flags =
          PackageManager.GET_SIGNING_CERTIFICATES
        context.packageManager.getPackageInfo(packageName, flags)
      } else {
        val flags = PackageManager.GET_SIGNATURES
        context.packageManager.getPackageInfo(packageName, flags)
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        val signingInfo = packageInfo.signingInfo
        // With several signers only the current ones count; with one signer the rotation history
        // counts, so a digest of an earlier certificate in the lineage also matches.
        val signed = if (signingInfo!!.hasMultipleSigners()) {
          signingInfo.apkContentsSigners
        } else {
          signingInfo.signingCertificateHistory
        }
        for (signature in signed!!) {
          // "SHA" resolves to SHA-1, giving 20 bytes, which bytesToHex prints as 59 characters.
          val messageDigest = MessageDigest.getInstance("SHA")
          messageDigest.update(signature.toByteArray())
          val hashKey = bytesToHex(messageDigest.digest())
          applicationSignature.add(hashKey)
        }
      } else {
        for (signature in packageInfo.signatures!!) {
          val messageDigest = MessageDigest.getInstance("SHA")
          messageDigest.update(signature.toByteArray())
          val hashKey = bytesToHex(messageDigest.digest())
          applicationSignature.add(hashKey)
        }
      }
    } catch (e: Exception) {
      // Covers an uninstalled package (NameNotFoundException) and a null from the !! assertions
      // alike; the empty list makes verification fail.
      Log.e("applink_launcher", "getApplicationSignature: ", e)
      return emptyList()
    }
    return applicationSignature;
  }

  // Lowercase hex with ':' between bytes, e.g. "ab:01:ff"
  private fun bytesToHex(bytes: ByteArray): String {
    val hexChars = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    val builder = StringBuilder()
    for (byte in bytes) {
      // Masking undoes sign extension, so byte -1 becomes 255 and prints as "ff".
      val value = byte.toInt() and 0xff
      if (builder.isNotEmpty()) {
        builder.append(":")
      }
      // High nibble first, then low: 0xAB gives 'a' then 'b'.
      builder.append(hexChars[value ushr 4])
      builder.append(hexChars[value and 0xf])
    }
    return builder.toString()
  }

}
