package unnamed;

import java.lang.reflect.Constructor;

/**
 * One application definition, filled from the spec file or the XML catalog. The class and
 * constructor are resolved lazily and cached here.
 */
public final class ApplicationEntry {

    /**
     *  Application name
     *  
     *      Syntax: An application name consisting of one word.
     *  
     *      Function: identify the application.
     */
    
    public String name;
    
    /**
     *  Start of address range.
     *  
     *      range: 0..255
     *  
     *      function: start of the address range covered by the application
     *      
     */
    
    public int rangeStart;
    
    /**
     *  End of address range
     */
    
    public int rangeEnd;

    /**
     *  Default application address
     */
    
    public int defaultAddress;
    
    /**
     *  Class name 
     *  
     *      syntax: a fully qualified class name, or a name relative
     *              to the package "com.brinono.cgate.cbus.app"
     *              
     *      function: class to be loaded for this application
     *      
     */
    
    public String className;
    
    /**
     * Description
     * 
     *      function: long description of the application.
     */
    
    public String description;
    
    /**
     * Application class
     */
    
    public Class applicationClass;
    
    /**
     * Constructor
     */
    
    public Constructor constructor;
}
