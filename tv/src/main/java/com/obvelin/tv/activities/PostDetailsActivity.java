package com.obvelin.tv.activities;

/**
 * The post details screen that Post, the splash, push and search start: the concrete
 * BaseDetailsActivity.
 */
public class PostDetailsActivity extends BaseDetailsActivity {
}
