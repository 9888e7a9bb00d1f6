package com.obvelin.tv.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The post details screen that Post, the splash and push start. It becomes the concrete
 * BaseDetailsActivity with the details issue; until then it is an empty screen.
 */
public class PostDetailsActivity extends AppCompatActivity {
}
