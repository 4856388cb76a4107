/*
 * Stores string values in the SharedPreferences file m_link_config, along with a most-recent-first
 * list of their keys saved as a JSON array under "head". The constructor loads that list. put adds
 * a key to the front, or moves it there, and writes both the value and the list in one apply. get
 * answers only for keys in the list. Without a Context nothing is loaded and the store stays
 * disabled.
 */
package com.netease.mobile.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class HistoryStore
{
  /**
   * True once preferences were opened. While false, put returns false and get returns an empty
   * string.
   */
  public boolean shared;
  public final ArrayList<String> history;
  public SharedPreferences sp;

  public final synchronized boolean put(String key, String value)
  {
    if (!shared) {
      return false;
    }
    SharedPreferences.Editor editor = sp.edit();
    String head;
    // An existing key is moved to the front rather than added a second time.
    if (history.contains(key))
    {
      editor.remove(key);
      editor.putString(key, value);
      history.remove(key);
      history.add(0, key);
      if (shared) {
        head = new JSONArray(history).toString();
      } else {
        head = "";
      }
    }
    else
    {
      editor.putString(key, value);
      history.add(0, key);
      if (shared) {
        head = new JSONArray(history).toString();
      } else {
        head = "";
      }
    }
    editor.putString("head", head);
    // apply writes the value and the key list together, asynchronously.
    editor.apply();
    return true;
  }

  public HistoryStore(Context context)
  {
    shared = false;
    synchronized (HistoryStore.class)
    {
      history = new ArrayList<>();
      if (context != null)
      {
        String head = (sp = context.getSharedPreferences("m_link_config", 0)).getString("head", "");
        try
        {
          // Set before parsing, so a malformed head array still leaves the store usable with
          // whatever entries were read before the failure.
          shared = true;
          if (TextUtils.isEmpty(head)) {
            return;
          }
          JSONArray array = new JSONArray(head);
          for (int i = 0; i < array.length(); i++) {
            // A non-string element throws ClassCastException, which the catch below logs.
            history.add((String)array.get(i));
          }
        }
        catch (Exception e)
        {
          Logger.logThrowable(e);
        }
      }
    }
  }

  /**
   * Returns an empty string, not null, for unknown keys or a disabled store.
   */
  public final synchronized String get(String key)
  {
    if ((shared) && (history.contains(key))) {
      return sp.getString(key, "");
    }
    return "";
  }
}
