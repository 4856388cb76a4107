/*
 * Holds one game's channel configuration (two ordered channel lists, hidden channel types,
 * per-type details and display settings) and builds from it the grouped ChannelData a screen
 * shows. getChannelList picks a builder by payMode: 1 gives one flat list, 2 the grouped layout,
 * and any other value the default layout. It then drops empty groups and tells ChannelData.resolve
 * whether the first primary channel is an available type 17 one. Lookups walk primary channels
 * before secondary ones, and removeChannels and keepChannels edit both lists in place, so every
 * later build sees the edits.
 */
package com.netease.mpay.server.response;

import android.content.Context;

import com.netease.mpay.ChannelListStore;
import com.netease.mpay.data.model.PayInfo;
import com.netease.mpay.login.LoginManager;
import com.netease.mpay.server.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChannelListResp extends BaseResp2 {

  /**
   * Maps payMode values: 1 is normal and 2 is grouped; getChannelList sends every other value to
   * the default builder.
   */
  public static class PayModeChecker
  {

    public static boolean isNormalMode(int payMode)
    {
      return 1 == payMode;
    }

    public static boolean isGroupedMode(int payMode)
    {
      // Same result as 2 == payMode; the comparison with true changes nothing.
      return true == (2 == payMode);
    }
  }

  public static class SingleModeChecker
  {
    /**
     * Only the value 1 counts as the default single mode.
     */
    public static boolean isDefaultMode(int singleMode)
    {
      return 1 == singleMode;
    }
  }

  /**
   * Stays -1 until set; copy carries it over.
   */
  public long expireTime = -1L;
  /**
   * Because it starts at 1, a new object builds the single flat list.
   */
  public int payMode = 1;
  public boolean showMore = false;
  /**
   * In buildDefaultList this raises the first group's cap from 4 to 5.
   */
  public boolean sortByFrequency = true;
  /**
   * Entries may be null; every reader here skips or removes null entries. The field is final, so
   * only the list's contents change.
   */
  public final ArrayList<ChannelInfo> primaryChannels = new ArrayList<>();
  public final ArrayList<ChannelInfo> secondaryChannels = new ArrayList<>();
  // hidden channel id list
  public final ArrayList<Integer> hiddenChannelIds = new ArrayList<>();
  /**
   * Keyed by channel type; getPayInfo looks up 7 and then 14, and getChannelDetail falls back to a
   * fresh entry.
   */
  public final HashMap<Integer, ChannelDetail> channelDetails = new HashMap<>();
  public int selectedIndex;
  // the login screen's settings from the game's login config (serverMode: set by the screen)
  public int layoutStyle;
  public String notice;
  public boolean requireSecurityCheck;
  public ServerConfig.Mode serverMode = ServerConfig.Mode.NORMAL;
  /**
   * Read by position in getGroup; a position past the end gives a group with a null name.
   */
  public final ArrayList<String> groupNames = new ArrayList<>();

  public ChannelListResp()
  {
  }

  /** The game's login config kept last; an empty one before the first. */
  public static ChannelListResp load(Context context, String gameId)
  {
    return ChannelListStore.getInstance().get(context, gameId);
  }

  /**
   * Null-safe; removes null entries, and type 17 entries when unsupported, from both lists in
   * place. Hidden ids and details are left as they are.
   */
  public static void removeInvalidChannels(ChannelListResp channelListResp)
  {
    if (channelListResp == null) {
      return;
    }
    removeUnavailable(channelListResp.primaryChannels);
    removeUnavailable(channelListResp.secondaryChannels);
  }

  /**
   * Drops groups whose channel list is empty, removing through the iterator so the list can shrink
   * while it is walked.
   */
  private static void removeEmptyGroups(ChannelInfo.ChannelData channelData)
  {
    if (channelData == null) return;
    if (channelData.groups != null && channelData.groups.size() > 0) {
      for (Iterator<ChannelInfo.ChannelGroup> iterator = channelData.groups.iterator(); iterator.hasNext();) {
        ChannelInfo.ChannelGroup channelGroup = iterator.next();
        if (channelGroup.channels.size() == 0) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Uses an explicit iterator because removing through the list inside a for-each loop would throw
   * ConcurrentModificationException.
   */
  private static void removeUnavailable(ArrayList<ChannelInfo> channelList)
  {
    for (Iterator<ChannelInfo> iterator = channelList.iterator(); iterator.hasNext(); ) {
      final ChannelInfo channel = iterator.next();
      if (channel == null) {
        iterator.remove();
      } else {
        // type 17 is only kept while the login manager supports it
        if (channel.type == 17 && !LoginManager.getInstance().isSupported()) {
          iterator.remove();
        }
      }
    }
  }

  /**
   * Type 30 is the only type that every builder leaves out.
   */
  private static boolean isExcludedType(int type)
  {
    boolean excluded = (30 == type);
    return excluded;
  }

  /**
   * Looks only at the first primary entry: true when it is non-null, available and of type 17,
   * even if type 17 entries come later.
   */
  private boolean isFirstChannelAvailable(Context context)
  {
    boolean ret = false;
    if (primaryChannels.size() > 0) {
      ChannelInfo channel = primaryChannels.get(0);
      if (channel != null && channel.isAvailable(context) && channel.type == 17) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Default layout, built from primary channels only. Available, non-excluded channels keep their
   * order, except that the first pinned one moves to the front. The list is split in two only when
   * a pinned channel exists and more than four channels pass; otherwise one group holds them all.
   */
  private ChannelInfo.ChannelData buildDefaultList(Context context)
  {
    ChannelInfo.ChannelData channelData = new ChannelInfo.ChannelData(false);
    boolean hasExist = false;
    ArrayList<ChannelInfo> valids = new ArrayList<>();
    for (ChannelInfo channel : primaryChannels) {
      if (channel != null && channel.isAvailable(context) && !isExcludedType(channel.type)) {

        // Only the first pinned channel moves; later pinned ones stay where they were.
        boolean shouldPin2Map = channel.isPinned() && !hasExist;
        if (shouldPin2Map) {
          hasExist = true;
          valids.add(0, channel);
        } else {
          valids.add(channel);
        }
      }
    }

    ChannelInfo.ChannelGroup group1 = null;
    ChannelInfo.ChannelGroup group2 = null;
    if (hasExist && valids.size() > 4) {
      group1 = new ChannelInfo.ChannelGroup();
      group2 = new ChannelInfo.ChannelGroup();
      final int max1 = 4;
      final int max2 = 5;

      // The first group gets maxNormal - 1 channels: 3, or 4 with sortByFrequency. With 6 channels
      // and sortByFrequency on, indices 0 to 3 go to group1 and 4 to 5 go to group2.
      int maxNormal = max1;
      if (sortByFrequency) {
        maxNormal = max2;
      }

      for (int i = 0; i < valids.size(); i++) {
        ChannelInfo tmp = valids.get(i);
        if (i < maxNormal - 1) {
          group1.channels.add(tmp);
        } else {
          group2.channels.add(tmp);
        }
      }

      // Added after group1's channels so the separator sits between the two groups.
      group1.channels.add(ChannelInfo.separator());
      channelData.groups.add(group1);
      channelData.groups.add(group2);
    } else {
      group1 = new ChannelInfo.ChannelGroup();
      group1.setChannels(valids);
      channelData.groups.add(group1);
    }

    return channelData;
  }

  /**
   * Grouped layout; primary channels are filtered and ordered as in buildDefaultList. Without a
   * pinned channel, the available secondary channels follow in the same single group. With one,
   * group1 takes at most the first seven primary channels and group2 the available secondary ones.
   */
  private ChannelInfo.ChannelData buildGroupedList(Context context)
  {
    // Grouped category: cover all channels
    ChannelInfo.ChannelData channelData = new ChannelInfo.ChannelData(false);
    boolean hasExist = false;
    ArrayList<ChannelInfo> valids = new ArrayList<>();
    for (ChannelInfo channel : primaryChannels) {
      if (channel != null && channel.isAvailable(context) && !isExcludedType(channel.type)) {
        boolean shouldPin2Map = channel.isPinned() && !hasExist;
        if (shouldPin2Map) {
          hasExist = true;
          valids.add(0, channel);
        } else {
          valids.add(channel);
        }
      }
    }
    if (!hasExist) {
      ChannelInfo.ChannelGroup group = new ChannelInfo.ChannelGroup();
      for (ChannelInfo channel : secondaryChannels) {
        if (channel != null && channel.isAvailable(context) && !isExcludedType(channel.type)) {
          valids.add(channel);
        }
      }
      group.setChannels(valids);
      channelData.groups.add(group);
    } else {
      final int max1 = 7;
      ChannelInfo.ChannelGroup group1 = new ChannelInfo.ChannelGroup();
      ChannelInfo.ChannelGroup group2 = new ChannelInfo.ChannelGroup();
      int maxNormal = max1;
      // Caps the slice so subList never gets an end past the size: with 3 channels it takes
      // subList(0, 3).
      if (valids.size() < maxNormal) {
        maxNormal = valids.size();
      }
      // Primary channels past the seventh go into neither group.
      group1.channels.addAll(valids.subList(0, maxNormal));
      for (ChannelInfo channel : secondaryChannels) {
        if (channel != null && channel.isAvailable(context) && !isExcludedType(channel.type)) {
          group2.channels.add(channel);
        }
      }
      // The separator and second group are added only when at least one secondary channel passes
      // the filter; otherwise group1 stands alone with no trailing separator.
      if (group2.channels.isEmpty() == false) {
        group1.channels.add(ChannelInfo.separator());
        channelData.groups.add(group2);
      }
      // Inserted at index 0 because group2 may already be in the list, so group1 always comes
      // first.
      channelData.groups.add(0, group1);
    }
    return channelData;
  }

  /**
   * One flat group from primary then secondary channels, dropping null, unavailable and type 30
   * entries. With excludeLoginChannel, every type 17 entry is dropped, not just the first one.
   */
  private ChannelInfo.ChannelData buildSingleChannelList(Context context, boolean excludeLoginChannel) {
    ChannelInfo.ChannelData channelData = new ChannelInfo.ChannelData(true);
    ChannelInfo.ChannelGroup group1 = new ChannelInfo.ChannelGroup();
    ArrayList<ChannelInfo> channels = getAllChannels();
    ArrayList<ChannelInfo> validChannels = new ArrayList<>();
    for (ChannelInfo channel : channels) {
      if (channel != null && channel.isAvailable(context) && !isExcludedType(channel.type) && !(excludeLoginChannel && channel.type == 17)) {
        validChannels.add(channel);
      }
    }
    group1.setChannels(validChannels);
    channelData.groups.add(group1);
    return channelData;
  }

  /**
   * Rebuilt on each call from the current lists. The type 17 check runs once, before building, and
   * its result both strips type 17 from the flat list and goes to resolve. Example: payMode 1 with
   * an available type 17 first primary channel gives a list without type 17 and resolve(true).
   */
  public ChannelInfo.ChannelData getChannelList(Context context)
  {
    final boolean isFirstChannelAvailable = this.isFirstChannelAvailable(context);
    ChannelInfo.ChannelData channelData;
    if (PayModeChecker.isNormalMode(payMode)) {
      channelData = buildSingleChannelList(context, isFirstChannelAvailable);
    } else if (PayModeChecker.isGroupedMode(payMode)) {
      channelData = buildGroupedList(context);
    } else {
      channelData = buildDefaultList(context);
    }
    removeEmptyGroups(channelData);
    return channelData.resolve(isFirstChannelAvailable);
  }

  /**
   * Returns the first entry of the type in primary-then-secondary order, without checking
   * availability. Never null: an unknown type gets a new ChannelInfo that is not added to either
   * list.
   */
  public ChannelInfo findChannel(int channelType)
  {
    ArrayList<ChannelInfo> channelInfoArrayList = getAllChannels();
    for (ChannelInfo channel : channelInfoArrayList) {
      if (channel != null && channel.type == channelType) {
        return channel;
      }
    }
    return new ChannelInfo(channelType);
  }

  /** The login screen's layout. */
  public ChannelInfo.ChannelData getLayout(Context context)
  {
    return getChannelList(context);
  }

  public ChannelInfo getChannel(int channelType)
  {
    return findChannel(channelType);
  }

  public boolean isChannelEnabled(Context context, int channelType)
  {
    return hasChannel(context, channelType);
  }

  /**
   * Exact negation of hasChannel, just as isChannelEnabled is hasChannel itself.
   */
  public boolean isLoginTypeDisabled(Context context, int channelType)
  {
    return !hasChannel(context, channelType);
  }

  /** Only the channels of the given types stay. */
  public void keepChannels(int[] types)
  {
    // Collects the types to remove so removeChannels drops every entry of them. Example: types {7}
    // over entries 7, 14, 17 gives [14, 17], leaving only type 7. When every entry matches, the
    // list is empty, removeChannels returns early, and null entries stay.
    ArrayList<Integer> others = new ArrayList<>();
    for (ChannelInfo channel : getAllChannels()) {
      boolean keep = false;
      for (int type : types) {
        keep |= channel != null && channel.type == type;
      }
      if (channel != null && !keep) {
        others.add(channel.type);
      }
    }
    removeChannels(others);
  }

  public ArrayList<ChannelInfo> getExtraChannels()
  {
    // A new list, so adding to or removing from it leaves secondaryChannels alone; the ChannelInfo
    // objects are shared.
    return new ArrayList<>(secondaryChannels);
  }

  /** 0: the primary channels, else the secondary ones; named as the config names them. */
  public ChannelInfo.ChannelGroup getGroup(int index)
  {
    ChannelInfo.ChannelGroup group = new ChannelInfo.ChannelGroup();
    group.setChannels(index == 0 ? primaryChannels : secondaryChannels);
    group.name = index < groupNames.size() ? groupNames.get(index) : null;
    return group;
  }

  public ArrayList<ChannelInfo> getAllChannels()
  {
    // A new list on each call, primary entries first; null entries are kept, so callers check for
    // null.
    ArrayList<ChannelInfo> channels = new ArrayList<>();
    channels.addAll(primaryChannels);
    channels.addAll(secondaryChannels);
    return channels;
  }

  public void removeChannels(List<Integer> types)
  {
    // Null or empty types change nothing, not even null entries. Otherwise matching types and null
    // entries go from both lists; contains compares boxed Integer values with equals.
    if (types == null || types.isEmpty()) {
      return;
    }
    Iterator<ChannelInfo> iterator = primaryChannels.iterator();
    while (iterator.hasNext()) {
      ChannelInfo info = iterator.next();
      boolean shouldRemove = (info == null || types.contains(info.type));
      if (shouldRemove) {
        iterator.remove();
      }
    }
    iterator = secondaryChannels.iterator();
    while (iterator.hasNext()) {
      ChannelInfo info = iterator.next();
      boolean shouldRemove = (info == null || types.contains(info.type));
      if (shouldRemove) {
        iterator.remove();
      }
    }
  }

  @Override
  public Object clone()
  {
    // Delegates to copy() and never calls super.clone(), so no CloneNotSupportedException can
    // arise without Cloneable.
    return copy();
  }

  public boolean hasChannel(Context context, int channelType)
  {
    // An unavailable entry of the type does not end the search; a later available entry of the
    // same type still gives true.
    ArrayList<ChannelInfo> channelInfoArrayList = getAllChannels();
    for (ChannelInfo channel : channelInfoArrayList) {
      if (channel != null && channel.type == channelType && channel.isAvailable(context)) {
        return true;
      }
    }
    return false;
  }

  public PayInfo getPayInfo()
  {
    // The detail for type 7 wins, and type 14 is read only when none is stored for 7. If 7's
    // detail exists but its payInfo is null, the result is null without trying 14.
    ChannelDetail detail = channelDetails.get(7);
    if (detail == null) {
      detail = channelDetails.get(14);
    }
    if (detail != null) {
      return detail.payInfo;
    }
    return null;
  }

  public ChannelDetail getChannelDetail(int type)
  {
    // Never null; a missing type gets a new ChannelDetail that is not stored in channelDetails.
    ChannelDetail detail = channelDetails.get(type);
    if (detail == null) {
      detail = new ChannelDetail(type);
    }
    return detail;
  }

  public ArrayList<ChannelInfo> getHiddenChannels(Context context)
  {
    // Follows hiddenChannelIds' order and skips null ids. Because findChannel never returns null,
    // an id with no entry yields a placeholder that is kept only if it reports itself available,
    // and repeated ids give repeated channels.
    ArrayList<ChannelInfo> channels = new ArrayList<>();
    for (Integer type : hiddenChannelIds) {
      ChannelInfo channel = null;
      if (type != null) {
        channel = findChannel(type);
      }
      if (channel != null && channel.isAvailable(context)) {
        channels.add(channel);
      }
    }
    return channels;
  }

  public boolean isFlagEnabled(Context context, int channelFlag)
  {
    // Reads ChannelConfig for the flag and uses none of this object's fields.
    return ChannelConfig.get(context, channelFlag).enabled;
  }

  public ChannelListResp copy()
  {
    // Scalar fields are copied, and the lists and map are new containers holding the same
    // elements. Removing channels from the copy therefore leaves this object's lists intact, while
    // changes to a shared ChannelInfo show in both.
    ChannelListResp channelListResp = new ChannelListResp();
    channelListResp.expireTime = expireTime;
    channelListResp.payMode = payMode;
    channelListResp.showMore = showMore;
    channelListResp.sortByFrequency = sortByFrequency;
    channelListResp.primaryChannels.addAll(primaryChannels);
    channelListResp.secondaryChannels.addAll(secondaryChannels);
    channelListResp.hiddenChannelIds.addAll(hiddenChannelIds);
    channelListResp.channelDetails.putAll(channelDetails);
    channelListResp.layoutStyle = layoutStyle;
    channelListResp.notice = notice;
    channelListResp.requireSecurityCheck = requireSecurityCheck;
    channelListResp.serverMode = serverMode;
    channelListResp.groupNames.addAll(groupNames);
    return channelListResp;
  }

}
