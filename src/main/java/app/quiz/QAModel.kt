package app.quiz

/**
 * Domain model holding question and answer text.
 * Used by SecondSplashActivity to show the answer.
 */
data class QAModel(var question: String, var answer: String)
