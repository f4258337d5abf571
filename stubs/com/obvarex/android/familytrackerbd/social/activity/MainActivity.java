// Stand-in for the chat module's MainActivity (the chat sign-in service and its screens are not part of this source):
// the same plain screen as the ChatActivity stand-in, saying chat is unavailable.
package com.obvarex.android.familytrackerbd.social.activity;

public class MainActivity extends ChatActivity {
}
