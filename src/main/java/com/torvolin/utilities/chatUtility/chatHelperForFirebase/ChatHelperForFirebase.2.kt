package com.torvolin.utilities.chatUtility.chatHelperForFirebase

/**
 * Field keys for chat records.
 */
const val CHAT = "comment"
const val CHAT_ID = "comment_id"
const val ROOM_ID_CHAT = "room_id"
const val SENDER_AGENT_ID = "user_comment_id"
