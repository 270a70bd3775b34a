/*
 * Shows a full-screen error for a failed device validation, built in code rather than from a
 * layout. The incoming code is checked against a fixed set, and anything else is shown as G00.
 * When the code contains G01, the screen adds a text diagnostics report built from Build fields
 * and EmulatorDetector, with every device string passed through sanitize. A close button gets
 * focus, and on television devices focus is taken again each time the window regains focus. Back
 * finishes the whole task.
 */
package com.renmerix.mooda.tv.activities

import app.core.ActionClickListener
import app.core.EmulatorDetector
import app.core.LanguageSettings

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.renmerix.mooda.tv.R

import java.util.Locale

class DeviceValidationErrorActivity : Activity() {

    companion object {
        /**
         * Only these exact strings are displayed; null, unknown codes or reordered combinations
         * such as "G03+G01" become G00.
         */
        private val validCodes =
            setOf("G00", "G01", "G02", "G03",
                  "G01+G02",
                  "G01+G03",
                  "G02+G03",
                  "G01+G02+G03",
                  "N01")

        /**
         * Builds a newline-joined report that opens with a fixed header line, followed by the
         * reason, device identity, CPU and fingerprint flag lines.
         */
        fun buildDiagnostics(): String {
            val fingerprint = Build.FINGERPRINT
            // A null fingerprint becomes empty, so all fingerprint flags below are false.
            val lowerCase = (fingerprint ?: "").lowercase(Locale.ROOT)
            val reason = EmulatorDetector.detectEmulator()
            val reasonLine = "Reason: ${if (reason != null) reason else "NONE"}"
            val modelLine = "Model: ${sanitize(Build.MODEL)}"
            val manufacturerLine = "Vendor: ${sanitize(Build.MANUFACTURER)} / ${sanitize(Build.BRAND)}"
            val hardwareLine = "Hardware: ${sanitize(Build.HARDWARE)} / ${sanitize(Build.BOARD)}"
            val device = Build.DEVICE
            val productLine = "Product: ${sanitize(Build.PRODUCT)} / ${sanitize(device)}"
            // At most four ABIs are joined before sanitizing, and the joined text is then cut to
            // 64 characters.
            val cpuLine = "CPU: ${sanitize(System.getProperty("os.arch"))} / ${sanitize(Build.SUPPORTED_ABIS.take(4).joinToString(","))}"
            // For example, a fingerprint "generic/sdk/x:user/test-keys" yields generic=true
            // test=true dev=false.
            val buildSignals = "Build: generic=${lowerCase.startsWith("generic")} test=${lowerCase.contains("test-keys")} dev=${lowerCase.contains("dev-keys")} genericDevice=${(device ?: "").contains("generic", ignoreCase = true)}"
            return listOf("AC04 | 3.2.6.0 (494)", reasonLine, modelLine, manufacturerLine, hardwareLine, productLine, cpuLine, buildSignals).joinToString("\n")
        }

        // Limits to 64 characters and replaces anything unusual with '?'.
        fun sanitize(value: String?): String {
            return (value ?: "").take(64).map {
                if (Character.isLetterOrDigit(it) || " ._/-".contains(it)) {
                    it
                } else {
                    '?'
                }
            }.joinToString("")
        }
    }

    override fun attachBaseContext(baseContext: Context) {
        // The chosen locale is applied before the base context attaches, so getString below
        // returns text in that language.
        super.attachBaseContext(LanguageSettings.applyLocale(baseContext))
    }

    override fun onBackPressed() {
        // Back closes this activity and every activity below it in the task, not just this screen.
        finishAffinity()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val intent = intent
        val validationCode: String? = intent.getStringExtra("device_validation_code")
        val safeCode = when {
            validationCode != null && validationCode in validCodes -> validationCode
            else -> "G00"
        }
        // 24 dp in pixels; at density 2.0 this is 48.
        val dp24 = (24 * this.resources.displayMetrics.density).toInt()
        val linearLayout = LinearLayout(this)
        // Orientation 1 is vertical and gravity 17 centers the children.
        linearLayout.orientation = 1
        linearLayout.gravity = 17
        linearLayout.setPadding(dp24, dp24, dp24, dp24)
        linearLayout.setBackgroundColor(Color.rgb(18, 18, 18))
        linearLayout.addView(createTextView(this, dp24, android.R.id.text1, this.getString(R.string.device_validation_error_title), 24f))
        linearLayout.addView(createTextView(this, dp24, android.R.id.text2, this.getString(R.string.device_validation_error_message), 18f))
        linearLayout.addView(createTextView(this, dp24, android.R.id.message, this.getString(R.string.device_validation_error_code, safeCode), 22f))
        // "G01+G02" splits into [G01, G02] and shows diagnostics, while "G02+G03" does not.
        val parts = safeCode.split('+')
        if ("G01" in parts) {
            // If building the report throws, a fixed line is shown instead, so the screen still
            // renders.
            val diagnostics = runCatching {
                buildDiagnostics()
            }.getOrElse {
                "AC04 | diagnostics unavailable"
            }
            linearLayout.addView(createTextView(this, dp24, android.R.id.summary, diagnostics, 12f))
        }
        val button = Button(this)
        button.id = android.R.id.button1
        button.setText(R.string.close)
        // The uiMode type mask 15 equal to 4 means a television, so only there can the button take
        // focus in touch mode.
        button.isFocusableInTouchMode = (this.resources.configuration.uiMode and 15) == 4
        button.setOnClickListener(ActionClickListener(this, 2))
        // -2 is wrap_content for both width and height.
        linearLayout.addView(button, LinearLayout.LayoutParams(-2, -2))
        setContentView(linearLayout)
        // Focus is requested after setContentView, once the button is attached to the window.
        button.requestFocus()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && (this.resources.configuration.uiMode and 15) == 4) {
            findViewById<Button>(android.R.id.button1)?.requestFocus()
        }
    }

    private fun createTextView(activity: DeviceValidationErrorActivity, padding: Int, viewId: Int, text: String, textSize: Float): TextView {
        val view = TextView(activity)
        view.id = viewId
        view.text = text
        view.textSize = textSize
        view.gravity = 17
        view.setTextColor(-1)
        // Each text view gets a third of the padding above and below, e.g. 48 px gives 16 px; -1
        // is opaque white text.
        val verticalPadding = padding / 3
        view.setPadding(0, verticalPadding, 0, verticalPadding)
        return view
    }
}
