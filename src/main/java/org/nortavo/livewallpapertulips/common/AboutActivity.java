/*
 * Wires each button of the about layout to open a URL in whatever app handles it; subclasses say
 * only whether this is the full version and which package that is.
 */
package org.nortavo.livewallpapertulips.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The about screen: the text, a link to the web site, one to the full version's store page unless
 * this is the full version, and buttons that share the web site on three networks.
 */
public abstract class AboutActivity extends Activity {

	protected abstract String getFullVersionPackageName();

	protected abstract Boolean isFullVersion();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		String site = getString(R.string.site_url);
		link(R.id.btnWebSite, site);
		if (isFullVersion()) {
			findViewById(R.id.btnFullVersion).setVisibility(View.GONE);
		} else {
			// The market scheme asks the store app for the page of that package.
			link(R.id.btnFullVersion, "market://details?id=" + getFullVersionPackageName());
		}
		// The site URL is encoded so it travels as a single query value.
		link(R.id.imgFacebook, "https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(site));
		link(R.id.imgTwitter, "https://twitter.com/intent/tweet?url=" + Uri.encode(site));
		link(R.id.imgPlus, "https://plus.google.com/share?url=" + Uri.encode(site));
	}

	/**
	 * Each call adds one listener to the view with that id, which must exist in the about layout.
	 */
	private void link(int id, final String url) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
	}
}
