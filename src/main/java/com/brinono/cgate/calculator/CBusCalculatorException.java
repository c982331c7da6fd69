/*
 * Checked exception for calculator errors, which can be built with or without a message.
 */
package com.brinono.cgate.calculator;

public class CBusCalculatorException
        extends Exception
{
    private static final long serialVersionUID = -3621297228063591408L;

    public CBusCalculatorException()
    {
        super();
    }

    public CBusCalculatorException(String message)
    {
        super(message);
    }
}
