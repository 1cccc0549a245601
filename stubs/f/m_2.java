// Stand-in for an AndroidX activity class (obfuscated f.m_2).
package f;

import android.app.Activity;

public class m_2 extends Activity {
}
