/*
 * Castor field handler for the Application list of an ApplicationsType. While marshalling,
 * getValue reads the list through getApplication. While unmarshalling, newInstance creates an
 * empty Application for each element, Castor fills it, and setValue appends it with
 * addApplication. resetValue clears the list through removeAllApplication.
 */
package com.brinono.cgate.cbus.applications.descriptors;

import com.brinono.cgate.cbus.applications.Application;
import com.brinono.cgate.cbus.applications.ApplicationsType;

import org.exolab.castor.xml.XMLFieldHandler;

class ApplicationsTypeDescriptorClosure1
extends XMLFieldHandler {
    private ApplicationsTypeDescriptor owner;

    ApplicationsTypeDescriptorClosure1(
            ApplicationsTypeDescriptor applicationsTypeDescriptor) {
    }

    @Override
    public Object getValue(Object target) {
        ApplicationsType applicationsType;
        return (applicationsType = (ApplicationsType) target).getApplication();
    }

    @Override
    public void setValue(Object target, Object value) {
        try {
            ApplicationsType applicationsType;
            (applicationsType = (ApplicationsType) target)
                    .addApplication((Application) value);
            return;
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    public void resetValue(Object target) {
        try {
            ApplicationsType applicationsType;
            (applicationsType = (ApplicationsType) target)
                    .removeAllApplication();
            return;
        }
        catch (Exception exception) {
            throw new IllegalStateException(exception.toString());
        }
    }

    @Override
    public Object newInstance(Object parent) {
        return new Application();
    }
}
