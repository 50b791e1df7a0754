package n2;

import androidx.lifecycle.ViewModel;

/**
 * RobotFragment's ViewModel; the robot screen keeps no state in it.
 */
public class RobotViewModel extends ViewModel {
}
