package unnamed;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Container class for indicating coercion actions for different
 * logical types ("shapes").
 */
public class CoercionConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Array length follows the enum size, so a new ShapeKind constant gets a slot automatically.
     */
    public final static int SHAPE_COUNT = ShapeKind.values().length;

    protected final Coercion[] _coercionsByShape;

    protected Boolean _acceptBlankAsEmpty;

    /*
    /**********************************************************************
    /* Construction
    /**********************************************************************
     */

    public CoercionConfig() {
        // Every slot starts null, meaning no coercion configured for that shape.
        _coercionsByShape = new Coercion[SHAPE_COUNT];
        // Null means unset, distinct from an explicit false.
        _acceptBlankAsEmpty = null;
    }

    /*
    /**********************************************************************
    /* Public API
    /**********************************************************************
     */

    /**
     * Method for accessing configured {@link Coercion} for specified
     * shape.
     *
     * @return Previously registered Coercion, if any; null if none
     */
    public Coercion getCoercion(ShapeKind shape) {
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
        final Coercion[] srcCoerc = src._coercionsByShape;
        // A separate array keeps later changes to either config from reaching the other; Coercion
        // entries themselves are shared.
        _coercionsByShape = Arrays.copyOf(srcCoerc, srcCoerc.length);
    }
}
