/*
 * Abstract result text with a title, subtitle and footer, each read through a getter.
 * SinglePartResult answers only the title, and TwoPartResult only the subtitle and footer. The
 * getters for the other parts return null, so callers tell the two kinds apart by which parts are
 * null.
 */
package com.netease.mpay.server.response;

public abstract class TextResult extends BaseResp2 {
  public abstract String getTitle();
  public abstract String getSubtitle();
  public abstract String getFooter();

  public static class SinglePartResult extends TextResult
  {
    public String title;

    public SinglePartResult(String title)
    {
      this.title = title;
    }

    @Override
    public String getTitle()
    {
      return title;
    }

    @Override
    public String getSubtitle()
    {
      return null;
    }

    @Override
    public String getFooter()
    {
      return null;
    }
  }

  public static class TwoPartResult extends TextResult
  {
    public String subtitle;
    public String footer;

    public TwoPartResult(String subtitle, String footer)
    {
      this.subtitle = subtitle;
      this.footer = footer;
    }

    @Override
    public String getTitle()
    {
      return null;
    }

    @Override
    public String getSubtitle()
    {
      return subtitle;
    }

    @Override
    public String getFooter()
    {
      return footer;
    }
  }
}
