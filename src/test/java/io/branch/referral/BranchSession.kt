package io.branch.referral

/**
 * Ends the Branch SDK's process-wide session, as the end of the app's process does. Robolectric makes
 * a new Application for each test in one JVM; without this, Branch keeps the first test's Application
 * and never sees the next test's activities, so its session callback never comes.
 */
object BranchSession {
    fun end() = Branch.shutDown()
}
