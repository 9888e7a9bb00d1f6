/*
 * Data holder with a single public string field, trending.
 */
package com.solvemex.android.sdk.widgets;

public class SolvemexWidget
{
  public String trending;
}
