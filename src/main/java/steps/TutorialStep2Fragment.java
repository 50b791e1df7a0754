package steps;

import androidx.fragment.app.Fragment;

import com.welrino.welrino_ai.R;

/**
 * Page 2 of the tutorial: shows fragment_tutorial_step2.
 */
public final class TutorialStep2Fragment extends Fragment {
    public TutorialStep2Fragment() {
        super(R.layout.fragment_tutorial_step2);
    }
}
