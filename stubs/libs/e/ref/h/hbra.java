// Stand-in for the app-shield (packer) hook that the packed app calls when it attaches its base
// context: this build is not packed, so there is nothing to unpack.
package e.ref.h;

import android.content.Context;

public class hbra {

	public static void ty(Context context) {
	}
}
