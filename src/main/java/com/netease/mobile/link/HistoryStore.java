package com.netease.mobile.link;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Most-recently-used list of keys kept in SharedPreferences, with the order stored as a JSON array
 * under "head".
 */
public class HistoryStore
{
  public boolean shared;
  public final ArrayList<String> history;
  public SharedPreferences sp;

  /**
   * Moves or inserts the key at the front and saves its value; returns false if preferences were
   * never loaded.
   */
  public final synchronized boolean put(String paramString1, String paramString2)
  {
    if (!shared) {
      return false;
    }
    SharedPreferences.Editor localEditor = sp.edit();
    String head;
    // An existing key is moved to the front, so the list never holds duplicates.
    if (history.contains(paramString1))
    {
      localEditor.remove(paramString1);
      localEditor.putString(paramString1, paramString2);
      history.remove(paramString1);
      history.add(0, paramString1);
      if (shared) {
        head = new JSONArray(history).toString();
      } else {
        head = "";
      }
    }
    else
    {
      localEditor.putString(paramString1, paramString2);
      history.add(0, paramString1);
      if (shared) {
        head = new JSONArray(history).toString();
      } else {
        head = "";
      }
    }
    localEditor.putString("head", head);
    localEditor.apply();
    return true;
  }

  public HistoryStore(Context paramContext)
  {
    shared = false;
    synchronized (HistoryStore.class)
    {
      history = new ArrayList<>();
      if (paramContext != null)
      {
        String head = (sp = paramContext.getSharedPreferences("m_link_config", 0)).getString("head", "");
        try
        {
          // Set before parsing, so a corrupt head still leaves the store usable with a partially
          // loaded list.
          shared = true;
          if (TextUtils.isEmpty(head)) {
            return;
          }
          JSONArray array = new JSONArray(head);
          for (int i = 0; i < array.length(); i++) {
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
   * Returns "" for unknown keys or when preferences are unavailable, never null.
   */
  public final synchronized String get(String paramString)
  {
    if ((shared) && (history.contains(paramString))) {
      return sp.getString(paramString, "");
    }
    return "";
  }
}
