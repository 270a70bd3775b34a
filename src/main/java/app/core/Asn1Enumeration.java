/*
 * Enumerates ASN.1 objects by reading one ahead. pending holds the next object and is refilled
 * from parser on each nextElement. The caller must set parser and fill pending first. A null read
 * ends the enumeration.
 */
package app.core;

import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class Asn1Enumeration implements Enumeration
{
    public ElementReader parser;
    public Decoded pending;

    public final Decoded readNext()
    {
        try
        {
            return this.parser.readObject();
        }
        catch (IOException e)
        {
            // IOException is rethrown as an unchecked ParsingException because Enumeration methods
            // cannot throw checked exceptions.
            throw new ParsingException("malformed ASN.1: " + e, e, 0);
        }
    }

    @Override
    public final boolean hasMoreElements()
    {
        return this.pending != null;
    }

    @Override
    public final Object nextElement()
    {
        Decoded current = this.pending;
        if (current == null)
        {
            throw new NoSuchElementException();
        }
        else
        {
            this.pending = this.readNext();
            return current;
        }
    }
}
