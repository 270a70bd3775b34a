/*
 * Keeps a TextView's transformation method and input filters in step with one flag. When
 * transformationEnabled is true, the current transformation method is wrapped in a
 * TransformationWrapper and this helper's own MaxLengthFilter is appended to the filters. When it
 * is false, the wrapper is removed and every MaxLengthFilter is dropped. setVisibleFlag stores the
 * flag and applies both; the constructor sets the flag but applies nothing.
 */
package app.core;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

public final class TextFilterHelper extends UiUtils2 {

    public final MaxLengthFilter lengthFilter;
    public boolean transformationEnabled;
    public final TextView textView;

    public TextFilterHelper( TextView textView )
    {
        this.textView = textView;
        this.transformationEnabled = true;
        this.lengthFilter = new MaxLengthFilter( textView );
    }

    @Override
    public final InputFilter[] applyFilters( InputFilter[] arrayOfInputFilter )
    {
        int i;
        int j;
        if( !transformationEnabled )
        {
            // Collects the indices of every MaxLengthFilter, not only this helper's, so all of
            // them are removed.
            final SparseArray sparseArray = new SparseArray( 1 );
            for(j = 0; j < arrayOfInputFilter.length; ++j )
            {
                final InputFilter inputFilter = arrayOfInputFilter[j];
                if( inputFilter instanceof MaxLengthFilter )
                {
                    sparseArray.put( j, inputFilter );
                }
            }
            if( sparseArray.size() == 0 )
            {
                // With no match, the same array is returned unchanged.
                return arrayOfInputFilter;
            }
            final int length = arrayOfInputFilter.length;
            final InputFilter[] arrayOfInputFilter1 = new InputFilter[arrayOfInputFilter.length - sparseArray.size()];

            // Copies the others in order: [A, M, B], where M is a MaxLengthFilter, becomes [A, B].
            for( i = 0, j = 0; i < length; ++i )
            {
                if( sparseArray.indexOfKey( i ) < 0 )
                {
                    arrayOfInputFilter1[j] = arrayOfInputFilter[i];
                    ++j;
                }
            }
            return arrayOfInputFilter1;
        }
        else
        {
            int j1;
            for( j1 = arrayOfInputFilter.length, i = 0; i < j1; ++i )
            {
                // The identity check keeps the same filter from being added twice; [A, B] becomes
                // [A, B, lengthFilter].
                if( arrayOfInputFilter[i] == lengthFilter )
                {
                    return arrayOfInputFilter;
                }
            }

            final InputFilter[] arrayOfInputFilter2 = new InputFilter[arrayOfInputFilter.length + 1];

            System.arraycopy( arrayOfInputFilter, 0, arrayOfInputFilter2, 0, j1 );
            arrayOfInputFilter2[j1] = lengthFilter;
            return arrayOfInputFilter2;
        }
    }

    @Override
    public final void setEnabledFlag( boolean flag )
    {
        // false is ignored; true only reapplies the transformation method and leaves the filters
        // as they are.
        if( flag )
        {
            updateTransformationMethod();
        }
    }

    @Override
    public final void setVisibleFlag( boolean flag )
    {
        transformationEnabled = flag;
        updateTransformationMethod();
        final TextView textView = this.textView;
        textView.setFilters( applyFilters( textView.getFilters() ) );
    }

    public final void updateTransformationMethod()
    {
        final TextView textView = this.textView;
        final TransformationMethod transformationMethod = textView.getTransformationMethod();
        TransformationMethod transformationMethod2;
        if( transformationEnabled )
        {
            // An existing wrapper or a password transformation is not wrapped, so repeated calls
            // never nest wrappers and password masking stays as set.
            if( !( transformationMethod instanceof TransformationWrapper ) &&
                    !( transformationMethod instanceof PasswordTransformationMethod ) )
            {
                transformationMethod2 = new TransformationWrapper( transformationMethod );
            }
            else
            {
                transformationMethod2 = transformationMethod;
            }
        }
        else
        {
            transformationMethod2 = transformationMethod;
            if( transformationMethod instanceof TransformationWrapper )
            {
                // Disabling restores the wrapped original; any other method is left in place.
                transformationMethod2 = ( (TransformationWrapper) transformationMethod ).original;
            }
        }
        textView.setTransformationMethod( transformationMethod2 );
    }
}
