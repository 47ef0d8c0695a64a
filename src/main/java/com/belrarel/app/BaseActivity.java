package com.belrarel.app;

/**
 * Base of the two stand-alone web screens. It adds nothing to GyqActivity, which gives them view
 * injection, analytics and the resumed-screen count.
 */
public abstract class BaseActivity extends GyqActivity {
}
