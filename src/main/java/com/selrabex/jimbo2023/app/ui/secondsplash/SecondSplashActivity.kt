package com.selrabex.jimbo2023.app.ui.secondsplash

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import anim.AnimatorHolder
import app.ads.InterstitialLoadCallback2
import app.quiz.AdWaitRunnable
import app.quiz.InterstitialLoadCallback
import app.quiz.QAModel
import app.quiz.ShowAnswerAction
import app.quiz.TypingAnimListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.selrabex.jimbo2023.R
import com.selrabex.jimbo2023.app.ui.home.MainActivity
import com.selrabex.jimbo2023.data.local.sharepref.AppPreferences.Key
import com.selrabex.jimbo2023.databinding.ActivitySecondSplashBinding
import kotlin.jvm.internal.Ref
import kotlin.random.Random
import widget.ContainerOwner

/**
 * The second splash of the smart flow, opened once the VPN runs. It types a question and then its
 * answer while it waits for the smart connect interstitial, loaded through the VPN; it shows that
 * ad once it is ready (AdWaitRunnable, ticking every second) and then opens MainActivity, or gives
 * up after 13 ticks, or 3 s / 7 s after the load failed (SplashTask). The smart disconnect ad it
 * requests is kept in ads.InterstitialHolder for the main screen.
 */
class SecondSplashActivity : AppCompatActivity(), ContainerOwner {

    val logTag = "SecondSplashActivity"
    lateinit var binding: ActivitySecondSplashBinding

    /** The smart connect ad this screen waits for and shows (FullScreenAdCallback mode 1). */
    var interstitialAd: InterstitialAd? = null

    /** The smart disconnect ad's slot, cleared by its FullScreenAdCallback mode 0. */
    var connectInterstitialAd: InterstitialAd? = null
    var adCallbackReceived = false
    var isShowingAd = false

    /** Set when the screen closes without opening the main screen: a smart ad loading now is dropped. */
    var skipAd = false

    override val containerView: View
        get() = binding.qaContainer

    /** Raised by InterstitialLoadCallback once the connect ad is loaded. */
    private val canShowAd = Ref.BooleanRef()

    /** True while the screen waits for the ad; cleared when it shows the ad or moves on. */
    private val waiting = Ref.BooleanRef().apply { element = true }
    private val ticks = Ref.IntRef()
    private val handler = Handler(Looper.getMainLooper())
    private lateinit var pulse: AnimatorHolder
    private var mainOpened = false

    private val tick = object : Runnable {
        override fun run() {
            AdWaitRunnable(waiting, this@SecondSplashActivity, ticks, canShowAd).run()
            if (waiting.element) handler.postDelayed(this, TICK_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySecondSplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val questions = resources.getStringArray(R.array.qa_questions)
        val answers = resources.getStringArray(R.array.qa_answers)
        val index = Random.nextInt(questions.size)
        val qa = QAModel(questions[index], answers[index])
        animateText(binding.tvQuestion, qa.question)
        val showAnswer = ShowAnswerAction(this, qa)
        handler.postDelayed({ showAnswer() }, qa.question.length * TYPE_MS + ANSWER_PAUSE_MS)

        startPulse()
        loadAds()
    }

    /** Types [text] into [target], one character every TYPE_MS (TypingAnimListener mode 0). */
    fun animateText(target: TextView, text: String) {
        ValueAnimator.ofInt(0, text.length).apply {
            duration = text.length * TYPE_MS
            interpolator = LinearInterpolator()
            addUpdateListener(TypingAnimListener(text, target, 0))
            start()
        }
    }

    /** The Q&A card breathes; it grows past its bounds, so its parent is redrawn each frame. */
    private fun startPulse() {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            containerView,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.03f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.03f)
        ).apply {
            duration = 900
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
        pulse = AnimatorHolder(this, animator)
        animator.addUpdateListener(TypingAnimListener(pulse, containerView, 1))
        animator.start()
    }

    /**
     * Loads the smart connect ad and starts the wait when the ad is active and due at this launch;
     * otherwise there is nothing to wait for and the screen moves on. The smart disconnect ad is
     * requested here in together mode (or with no connect load); else the connect ad's load
     * callback requests it once that load ends.
     */
    private fun loadAds() {
        val launches = Key.APP_LAUNCH_COUNT.getInt()
        val connectUnit = Key.INTERSTITIAL_SMART_CONNECT_AD_UNIT.getString()
        val connectDue = connectUnit != null && Key.INT_SMART_CON_ACTIVE.getBoolean() &&
            launches >= Key.INT_SMART_CON_INTERVAL.getInt()
        val disconnectDue = Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString() != null &&
            Key.INT_SMART_DISCONNECT_ACTIVE.getBoolean() && launches >= Key.INT_SMART_DISCONNECT_INTERVAL.getInt()
        if (disconnectDue && (Key.LOAD_SMART_TOGETHER.getBoolean() || !connectDue)) {
            loadSmartDisconnectInterstitial()
        }
        if (!connectDue) {
            navigateNext()
            return
        }
        InterstitialAd.load(this, connectUnit, AdManagerAdRequest.Builder().build(), InterstitialLoadCallback(this, canShowAd))
        handler.postDelayed(tick, TICK_MS)
    }

    /** Requests the smart disconnect ad; InterstitialLoadCallback2 variant 1 keeps it in InterstitialHolder. */
    fun loadSmartDisconnectInterstitial() {
        InterstitialAd.load(
            this, Key.INTERSTITIAL_SMART_DISCONNECT_AD_UNIT.getString(), AdManagerAdRequest.Builder().build(),
            InterstitialLoadCallback2(this, 1)
        )
    }

    /** Ends the wait and opens the main screen. */
    fun navigateNext() {
        mainOpened = true
        waiting.element = false
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        pulse.animator.cancel()
        if (!mainOpened) skipAd = true
        super.onDestroy()
    }

    companion object {
        const val TICK_MS = 1_000L
        const val TYPE_MS = 40L
        const val ANSWER_PAUSE_MS = 800L
    }
}
