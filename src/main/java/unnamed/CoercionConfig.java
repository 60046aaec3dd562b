package unnamed;

import java.io.Serializable;
import java.util.Arrays;

import com.fasterxml.jackson.databind.cfg.CoercionAction;
import com.fasterxml.jackson.databind.type.LogicalType;

/**
 * Container class for indicating coercion actions for different
 * logical types ("shapes").
 */
public class CoercionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Array length follows the enum size, so a new LogicalType constant gets a slot automatically.
     */
    public final static int SHAPE_COUNT = LogicalType.values().length;

    protected final CoercionAction[] _coercionsByShape;

    protected Boolean _acceptBlankAsEmpty;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    public CoercionConfig() {
        // Every slot starts null, meaning no coercion configured for that shape.
        _coercionsByShape = new CoercionAction[SHAPE_COUNT];
        // Null means unset, distinct from an explicit false.
        _acceptBlankAsEmpty = null;
    }

    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    /**
     * Method for accessing configured {@link CoercionAction} for specified
     * shape.
     *
     * @return Previously registered Coercion, if any; null if none
     */
    public CoercionAction getCoercion(LogicalType shape) {
        return _coercionsByShape[shape.ordinal()];
    }

    public Boolean getAcceptBlankAsEmpty() {
        return _acceptBlankAsEmpty;
    }

    /**
     * Copy-constructor.
     */
    public CoercionConfig(CoercionConfig src) {
        this._acceptBlankAsEmpty = src._acceptBlankAsEmpty;
        final CoercionAction[] srcCoerc = src._coercionsByShape;
        // A separate array keeps later changes to either config from reaching the other; Coercion
        // entries themselves are shared.
        _coercionsByShape = Arrays.copyOf(srcCoerc, srcCoerc.length);
    }
}
