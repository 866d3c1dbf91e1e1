// Stand-in for the push-marketing SDK's connector (package ie.nordavex.extremepush), written from the app's callers
// (MainCallback types 1 and 5, ExtremePushSender.sendPushMessage, NuaFirebaseInstanceIdService, TokenWorkManager).
// It is not the vendor's code, and it has no network client: there is no push-marketing server to reach, so
// "sending" means handing a request over to the connector's record of sent requests.
//
// State: the user id and the push token are kept in the connector's own SharedPreferences (PREFS); the rest in memory.
// - setToken(context, token) stores the token; registerToken(context) registers the stored token for the current
//   user (a Registration) and flushes the queue. Until a token is registered in this process, requests stay queued.
// - hitTag(tag) / hitEvent(text) queue a request and flush.
// - setUser(context, userId) stores the id as SHARED_USER_ID. When it differs from the stored one: if there was a
//   previous user, the previous user's session (start and length in seconds, user id) is recorded (the newest
//   MAX_SESSIONS are kept), a new session starts, and a stored token is registered again for the new user.
// - handleMessage(remoteMessage) takes a message whose data "message" is a JSON object and keeps it;
//   any other message is refused (false).
// For tests: queuedHits(), sentHits(), sessions(), registrations(), messages(), getUserId(), getToken(); reset()
// empties the in-memory state (the connector lives as long as the process, across tests).
package ie.nordavex.extremepush

import android.content.Context
import android.content.SharedPreferences
import com.google.firebase.messaging.RemoteMessage
import ie.nordavex.extremepush.util.PushLog
import org.json.JSONException
import org.json.JSONObject

object PushConnector {
    const val PREFS = "ie.nordavex.extremepush.prefs"
    const val MAX_SESSIONS = 20
    private const val KEY_USER_ID = "SHARED_USER_ID"
    private const val KEY_TOKEN = "TOKEN"
    private const val TAG = "PushConnector"

    enum class HitKind { TAG, EVENT }
    data class Hit(val kind: HitKind, val text: String)
    data class UserSession(val start: Long, val length: Long, val userId: String)
    data class Registration(val token: String, val userId: String)
    data class Message(val messageId: String?, val payload: JSONObject)

    private val queue = ArrayList<Hit>()
    private val sent = ArrayList<Hit>()
    private val sessions = ArrayList<UserSession>()
    private val registrations = ArrayList<Registration>()
    private val messages = ArrayList<Message>()
    private var registeredToken: String? = null
    private var sessionStart = System.currentTimeMillis()

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic @Synchronized
    fun getUserId(context: Context): String = prefs(context).getString(KEY_USER_ID, "") ?: ""

    @JvmStatic @Synchronized
    fun setUser(context: Context, userId: String) {
        val previous = getUserId(context)
        prefs(context).edit().putString(KEY_USER_ID, userId).apply()
        if (previous == userId) return
        val now = System.currentTimeMillis()
        if (previous != "") {
            sessions.add(UserSession(sessionStart / 1000, (now - sessionStart) / 1000, previous))
            while (sessions.size > MAX_SESSIONS) sessions.removeAt(0)
        }
        sessionStart = now
        if (getToken(context).isNotEmpty()) registerToken(context)
    }

    @JvmStatic @Synchronized
    fun getToken(context: Context): String = prefs(context).getString(KEY_TOKEN, "") ?: ""

    @JvmStatic @Synchronized
    fun setToken(context: Context, token: String) {
        prefs(context).edit().putString(KEY_TOKEN, token).apply()
    }

    /** Registers the stored token for the current user and flushes; false when no token is stored. */
    @JvmStatic @Synchronized
    fun registerToken(context: Context): Boolean {
        val token = getToken(context)
        if (token.isEmpty()) {
            PushLog.info(TAG, "registerToken: no token stored")
            return false
        }
        registeredToken = token
        registrations.add(Registration(token, getUserId(context)))
        flush()
        return true
    }

    @JvmStatic @Synchronized
    fun hitTag(tag: String) {
        queue.add(Hit(HitKind.TAG, tag))
        flush()
    }

    @JvmStatic @Synchronized
    fun hitEvent(text: String) {
        queue.add(Hit(HitKind.EVENT, text))
        flush()
    }

    /** Keeps a message whose data "message" is a JSON object and returns true; refuses any other. */
    @JvmStatic @Synchronized
    fun handleMessage(remoteMessage: RemoteMessage): Boolean {
        val text = remoteMessage.data["message"]
        if (text.isNullOrEmpty()) return false
        val payload = try {
            JSONObject(text)
        } catch (e: JSONException) {
            PushLog.error(TAG, "handleMessage: not a push message", e)
            return false
        }
        messages.add(Message(remoteMessage.messageId, payload))
        return true
    }

    private fun flush() {
        if (registeredToken == null) return
        sent.addAll(queue)
        queue.clear()
    }

    @JvmStatic @Synchronized fun queuedHits(): List<Hit> = queue.toList()
    @JvmStatic @Synchronized fun sentHits(): List<Hit> = sent.toList()
    @JvmStatic @Synchronized fun sessions(): List<UserSession> = sessions.toList()
    @JvmStatic @Synchronized fun registrations(): List<Registration> = registrations.toList()
    @JvmStatic @Synchronized fun messages(): List<Message> = messages.toList()

    @JvmStatic @Synchronized
    fun reset() {
        queue.clear(); sent.clear(); sessions.clear(); registrations.clear(); messages.clear()
        registeredToken = null
        sessionStart = System.currentTimeMillis()
    }
}
