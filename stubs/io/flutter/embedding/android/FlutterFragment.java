// Stand-in for the Flutter engine's embedding (io.flutter.embedding.android.FlutterFragment). The
// engine is not rebuilt: this is a plain fragment that hosts no Flutter view.
package io.flutter.embedding.android;

import androidx.fragment.app.Fragment;

public class FlutterFragment extends Fragment {
}
