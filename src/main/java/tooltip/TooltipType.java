/*
 * Closed set of tooltip kinds. Each kind is a stateless singleton exposed as INSTANCE and has a
 * private constructor. TooltipBuilder tells the kinds apart only with instanceof checks, so they
 * carry no data.
 */
package tooltip;

import kotlin.jvm.internal.DefaultConstructorMarker;

/// The kinds of tooltip that [TooltipBuilder] can show.
public abstract class TooltipType {
    private TooltipType() {
    }

    /**
     * Takes an ignored argument and delegates to the private constructor, and every nested kind
     * calls it with null. Because it is public, it is the only way an outside class could extend
     * TooltipType, and TooltipBuilder throws for any such subclass.
     */
    public TooltipType(DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    public static final class ConnectRobotTooltip extends TooltipType {
        public static final ConnectRobotTooltip INSTANCE = new ConnectRobotTooltip();

        private ConnectRobotTooltip() {
            super(null);
        }
    }

    public static final class Ev3ConnectionTooltip extends TooltipType {
        public static final Ev3ConnectionTooltip INSTANCE = new Ev3ConnectionTooltip();

        private Ev3ConnectionTooltip() {
            super(null);
        }
    }

    public static final class ImportModelTooltip extends TooltipType {
        public static final ImportModelTooltip INSTANCE = new ImportModelTooltip();

        private ImportModelTooltip() {
            super(null);
        }
    }

    public static final class LoadModelTooltip extends TooltipType {
        public static final LoadModelTooltip INSTANCE = new LoadModelTooltip();

        private LoadModelTooltip() {
            super(null);
        }
    }

    public static final class MyDevicesTooltip extends TooltipType {
        public static final MyDevicesTooltip INSTANCE = new MyDevicesTooltip();

        private MyDevicesTooltip() {
            super(null);
        }
    }

    public static final class SelectModelTooltip extends TooltipType {
        public static final SelectModelTooltip INSTANCE = new SelectModelTooltip();

        private SelectModelTooltip() {
            super(null);
        }
    }
}
