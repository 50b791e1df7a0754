package com.welrino.welrino_ai.ui.robot;

import androidx.lifecycle.ViewModel;

/**
 * RobotFragment's ViewModel; the robot screen keeps no state in it.
 */
public class RobotViewModel extends ViewModel {
}
