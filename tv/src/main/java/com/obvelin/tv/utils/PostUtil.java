/*
 * Null-safe getters and visibility helpers for Post objects, plus a builder for the HTML of a post
 * body. The getters return an empty string when the post or the field is missing. The visibility
 * helpers turn a condition into View.VISIBLE or View.GONE. formatContent wraps the content and any
 * sub-posts in an HTML page; its CSS takes the font size from the argument and the text direction
 * and background from MyApp.ACTIVITY's resources.
 */
package com.obvelin.tv.utils;

import android.view.View;

import com.obvelin.tv.MyApp;
import com.obvelin.tv.R;
import com.obvelin.tv.models.post.Post;

import java.util.Collection;

public class PostUtil {

	public static String getTitle(final Post post) {
		if (post == null || !Utils.exists(post.Title)) {
			return "";
		} else {
			return post.Title;
		}
	}

	public static String getPostTypeName(final Post post) {
		if (post == null || post.PostType == null || !Utils.exists(post.PostType.Name)) {
			return "";
		} else {
			return post.PostType.Name;
		}
	}

	public static String getSummary(final Post post) {
		if (post == null || !Utils.exists(post.Summary)) {
			return "";
		} else {
			return post.Summary;
		}
	}

	public static String getMainTerm(final Post post) {
		if (post == null || post.getMainTerm() == null) {
			return "";
		} else {
			return post.getMainTerm().name;
		}
	}

	private static String cleanHTML(final String content) {
		return content == null ? "" : content.replaceAll("src=\\\"//", "src=\\\"http://");
	}

	public static String formatContent(final Post post, final int fontSize) {
		// Returns empty only when there is neither content nor any sub-post, so a post with
		// sub-posts but null content still gets a page.
		if (post == null || (!Utils.exists(post.Content) && !Utils.exists(post.SubPosts))) {
			return "";
		}

		final StringBuilder builder = new StringBuilder();
		builder.append("<p class='summary'>");
		builder.append(cleanHTML(post.Content != null ? post.Content : ""));
		builder.append("</p>");
		final int color = MyApp.ACTIVITY.getResources().getColor(R.color.subpost_background);
		// A fully opaque color such as 0xFFEEEEEE gives "ffeeeeee", and its length of 8 drops the
		// alpha pair to leave #eeeeee. A color with zero alpha gives "eeeeee", which is used
		// whole.
		final String hexColor = "#"
				+ Integer.toHexString(color).substring(Integer.toHexString(color).length() < 7 ? 0 : 2);
		final String align = MyApp.ACTIVITY.getResources().getBoolean(R.bool.is_rtl) ? "direction:rtl;" : "";
		// The font comes from the bundled asset normal.ttf, and every rule is !important so it
		// overrides inline styles inside post content.
		final String style = "<head><style type=\"text/css\">@font-face {"
				+ "font-family: 'normal';"
				+ "src: url('file:///android_asset/normal.ttf');"
				+ "} "
				+ "body,p,span,a {line-height:150%!important;"
				+ "font-family:'normal'!important;"
				+ "font-size: "
				+ fontSize
				+ "px!important;"
				+ align
				+ "background:"
				+ hexColor
				+ ";"
				+ "color:#000;"
				+ "padding:0!important;"
				+ "} "
				+ "img {height: auto!important;max-width: 100%!important;}"
				+ "iframe {width:100%!important;height:auto;"
				+ "}</style>"
				+ "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>"
				+ "</head><body>";

		if (Utils.exists(post.SubPosts)) {

			for (final Post subPost : post.SubPosts) {
				// Each sub-post adds a bold heading only when its title exists, then its summary
				// and its content in separate paragraphs.
				builder.append(cleanHTML((Utils.exists(subPost.Title) ? "<h4 ><strong>" + subPost.Title + "</strong></h4>" : "")));

				builder.append("<p class='summary'>");
				builder.append(subPost.Summary != null ? subPost.Summary : "");
				builder.append("</p>");
				builder.append("<p>");
				builder.append(cleanHTML(subPost.Content));
				builder.append("</p>");
			}
		}
		// The style string opens head and body, so the page is html, head, body, the built
		// content, then the closing tags.
		return "<html>" + style + builder + "</body></html>";
	}

	public static int playVideoButtonVisibility(final Post post) {
		return (post != null && post.isVideo()) ? View.VISIBLE : View.GONE;
	}

	public static int existsToVisibility(final String text) {
		return (Utils.exists(text)) ? View.VISIBLE : View.GONE;
	}

	public static int mainTermVisibility(final Post post) {
		return (post != null && post.getMainTerm() != null) ? View.VISIBLE : View.GONE;
	}

	public static int hasParent(final Post post) {
		return (post != null && post.getParent() != null) ? View.VISIBLE : View.GONE;
	}

	/**
	 * Opens the parent post's details in MyApp.ACTIVITY; does nothing when the post or its parent
	 * is missing.
	 */
	public static void startParent(final Post post) {
		if (post != null && post.getParent() != null) {
			post.getParent().startPostDetails(MyApp.ACTIVITY);
		}
	}

	public static String getParentName(final Post post) {
		if (post != null && post.getParent() != null) {
			return post.getParent().Title;
		} else {
			return "";
		}
	}

	public static String getParentThumbnail(final Post post) {
		if (post != null && post.getParent() != null) {
			return post.getParent().getCoverImageCrop();
		} else {
			return "";
		}
	}

	public static int visible(final Collection<?> collection) {
		return Utils.exists(collection) ? View.VISIBLE : View.GONE;
	}

	public static int visible(final boolean exists) {
		return exists ? View.VISIBLE : View.GONE;
	}
}
