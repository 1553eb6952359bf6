/*
 * Shows a captcha bitmap in a bottom sheet and sends the code the user types to FenvaNix.login on
 * the IO dispatcher. onCreateView gets a FenvaNix instance, inflates the layout and fills in the
 * image and any prefilled code; onViewCreated then wires up the commit button. Blank input gets an
 * error on the field and no login call. Otherwise the outcome of login decides whether the sheet
 * closes, shows a captcha error, or shows a toast and closes.
 */
package ru.talveria.overseer.ui.fenvanix.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.google.android.material.textfield.TextInputLayout
import app.di.DaggerAppComponent
import app.di.ContextProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.talveria.overseer.R
import ru.talveria.overseer.application.App
import ru.talveria.overseer.trackers.fenvanix.FenvaNix
import ru.talveria.overseer.trackers.fenvanix.WrongCaptcha
import ru.talveria.overseer.trackers.fenvanix.WrongPasswordException

/**
 * Dialog that shows a captcha image and submits the typed code through FenvaNix.login. A non-null
 * captchaCode prefills the input.
 */
class CaptchaDialogFragment(private val captchaBitmap: Bitmap, private val captchaCode: Int?) :
    BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView and read by the commit handler, so it is set before any click can
     * reach login.
     */
    lateinit var fenvaNix: FenvaNix
    private val file = File(context?.getExternalFilesDir("lf"), "captcha.gif")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The FenvaNix instance is taken from the app component's provider each time the view is
        // created.
        val fenvaNixProvider = (App.getAppComponent() as DaggerAppComponent).fenvaNixProvider
        fenvaNix = fenvaNixProvider.get()
        val view = inflater.inflate(R.layout.fragment_captcha_dialog_list_dialog, container, false)

        val captchaEditText: TextInputLayout? = view?.findViewById(R.id.captcha_text)
        val captchaImageView: ImageView? = view?.findViewById(R.id.captcha_imageView)
        if (captchaCode != null) {
            // The prefilled code is written as decimal text; for example, 4521 becomes "4521".
            captchaEditText?.editText?.setText(captchaCode.toString())
        }
        captchaImageView?.setImageBitmap(captchaBitmap)

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("captcha", "wtf")
        val captchaCommitButton: Button =
            requireView().findViewById(R.id.captcha_commit)
        captchaCommitButton.setOnClickListener {
            val captchaText: TextInputLayout =
                requireView().findViewById(R.id.captcha_text)
            // isNullOrBlank treats empty and whitespace-only input alike, so neither one reaches
            // login.
            if (captchaText.editText?.text.isNullOrBlank()) {
                requireView().findViewById<TextInputLayout>(R.id.captcha_text).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.captcha_text).error =
                    "Не введен код с картинки"
            } else {
                // The outer coroutine runs on Main, so the field lookups, error updates and
                // dismiss calls happen on the UI thread. await suspends it until login on IO
                // returns or throws.
                GlobalScope.launch(Dispatchers.Main) {
                    try {
                        GlobalScope.async(Dispatchers.IO) {
                            fenvaNix.login(
                                "1",
                                requireView().findViewById<TextInputLayout>(R.id.captcha_text).editText?.text.toString()
                            )
                        }.await()
                        // Reached only when login returns without throwing.
                        dismiss()
                    } catch (e: WrongCaptcha) {
                        requireView().findViewById<TextInputLayout>(R.id.captcha_text)
                            .isErrorEnabled =
                            true
                        requireView().findViewById<TextInputLayout>(R.id.captcha_text).error =
                            "Не правильно введен код с картинки"
                    } catch (e: WrongPasswordException) {
                        // The toast uses the application-level context from ContextProvider
                        // instead of the fragment's own context.
                        val toastContext = ContextProvider.provideContext((App.getAppComponent() as DaggerAppComponent).appModule)
                        Toast.makeText(toastContext, WrongPasswordException.message.toString(), Toast.LENGTH_LONG).show()
                        dismiss()
                    }
                }

            }

        }

    }

}
