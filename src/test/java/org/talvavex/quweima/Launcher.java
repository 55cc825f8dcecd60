package org.talvavex.quweima;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starts the app, searches -Dkeyword and prints what the screen shows; mvn test leaves it out by its name. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		Screen screen = new Screen().ready().search(System.getProperty("keyword", ""));
		String shown = screen.html();
		if (shown == null)
			shown = ShadowToast.getTextOfLatestToast();
		if (shown == null)
			shown = screen.web().getLastLoadedUrl();
		System.out.println(shown);
	}
}
