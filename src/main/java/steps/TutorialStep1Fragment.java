package steps;

import androidx.fragment.app.Fragment;

import com.welrino.welrino_ai.R;

/**
 * Page 1 of the tutorial: shows fragment_tutorial_step1.
 */
public final class TutorialStep1Fragment extends Fragment {
    public TutorialStep1Fragment() {
        super(R.layout.fragment_tutorial_step1);
    }
}
