package steps;

import androidx.fragment.app.Fragment;

import com.welrino.welrino_ai.R;

/**
 * Page 3 of the tutorial: shows fragment_tutorial_step3.
 */
public final class TutorialStep3Fragment extends Fragment {
    public TutorialStep3Fragment() {
        super(R.layout.fragment_tutorial_step3);
    }
}
