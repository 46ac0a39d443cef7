package org.swixml;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 *
 * This class is used to pre-collect all setter methods of a template class,
 * which are needed for resolving attributes.
 */
public final class DefaultFactory implements Factory{

    /**
     * Holds at most one setter per method name, because registerSetters always removes the kept
     * setter before adding a replacement.
     */
    private final Collection setters = new ArrayList();
    private final Class template;

    /**
     * Ranking used by priority when two same-class overloads compete. Types not listed here rank
     * -1, below all of them.
     */
    protected Class[] parameterPriority = new Class[] {

         String.class ,
         float.class  ,
         double.class ,
         boolean.class,
         char.class   ,
         long.class   ,
         byte.class   ,
         int.class
    };
    /**
     * Field initializers run before the constructor body, so parameterPriority is already set
     * when registerSetters runs here.
     */
    public DefaultFactory( Class c ) {
        template = c ;
        registerSetters();
    }

    /**
     * given any class in rhs, this method returns
     * the index of the first type in parameterPriority that is assignable to it.
     * @param rhs
     * @return the index of the first assignable type in parameterPriority, or -1
     */
    protected int priority( Class rhs ){
        // Returns the index of the first listed type that rhs accepts. For example, Object.class
        // gives 0, because String is assignable to it, and a type accepting none of them gives -1.
        for( int i = 0 ; i < parameterPriority.length ; i++ ) {
            if( rhs.isAssignableFrom( parameterPriority[i] ) ) {
                return i ;
            }
        }
        return -1 ;
    }
    /**
     * registerSetters is used to collect all type assignable setter methods.
     * Method declaration type is determined by the template class passed in the constructor.
     */
    protected void registerSetters() {
        // getMethods returns public methods only, inherited ones included.
        final Method[] allMethods = template.getMethods();
        for( int i=0; i< allMethods.length; i++) {
            final String methodName = allMethods[i].getName();
            if (  methodName.startsWith("set")
               && allMethods[i].getParameterTypes().length == 1
               ){
                Class clz = allMethods[i].getParameterTypes()[0];
                // Only setters whose single parameter type passes
                // ConverterLibrary.getInstance().hasConverter are collected.
                if( ConverterLibrary.getInstance().hasConverter( clz )) {

                    final Method primaryMethod = getSetter( methodName );
                    if( primaryMethod != null  ) {

                    // make shure the subclasses specific methods (overloads) overrule the base-class methods
                    // as they might have completely different meaning!

                        final Class declPrim = primaryMethod.getDeclaringClass();
                        // When the two setters come from different classes, a setter from a
                        // subclass replaces one from its base class whatever its type rank. A
                        // base-class setter never displaces a kept subclass setter.
                        final Class declCalled = allMethods[i].getDeclaringClass();


                        // at first make shure they are not confused with overloads in the same class
                        if( declPrim.equals( declCalled ) )   {
                            // replace the added setter according to type-priorities
                            // order: String,float,double,boolean,char,long,byte,int
                            if ( priority( primaryMethod.getParameterTypes()[0] ) < priority( clz )){
                                // The kept setter is replaced only when the new parameter type has
                                // a higher index in parameterPriority. For example, a kept
                                // setX(String) at index 0 gives way to setX(int) at index 7.
                                setters.remove( primaryMethod );
                                setters.add( allMethods[i] );
                            }
                        }
                        else if( declPrim.isAssignableFrom( declCalled ) ){
                            // overload the added setter, ignoring type priorities
                            setters.remove( primaryMethod );
                            setters.add( allMethods[i] );
                        }
                    } else {
                        // This is the first setter seen with this name.
                        setters.add( allMethods[i] );
                    }
                }
            }
        }
    }

    public Object newInstance() throws Exception {
        // Uses the public no-argument constructor of the template class.
        return template.newInstance();
    }

    public Object newInstance( Object[] params ) throws InstantiationException, IllegalAccessException, InvocationTargetException {
        if( params != null ) {
            Class[] paramTypes = new Class[params.length];
            Constructor[] constr = template.getConstructors();
            Constructor usedCons = null ;

            // Every element of params must be non-null, since getClass() is called on each one.
            for(int i=0;i<paramTypes.length;i++){
                paramTypes[i] = params[i].getClass();
            }
            // as there doesn't exist a generic lookup for constructors :(
            // we can do some more slow reflection by ourself (ashamed).
            // hopefully we find one - and the user politically correct enough
            // not to call it with an anonymous fictive class
            for(int j=0;usedCons == null && j<constr.length;j++){
                Class[] cons = constr[j].getParameterTypes() ;

                // The first constructor with matching arity whose every parameter accepts the
                // argument's class wins. An Object parameter matches only an argument of exactly
                // class Object. A primitive parameter never matches, because arguments arrive
                // boxed.
                if(    cons.length == paramTypes.length
                   ){
                    usedCons = constr[j];
                    for(int i=0;usedCons != null && i<cons.length;i++){
                        if( cons[i].equals( Object.class )) {
                            // only Object.class is ok as parameter-match
                            usedCons = cons[i].equals( paramTypes[i]) ? usedCons : null ;
                        }
                        else{
                            usedCons = cons[i].isAssignableFrom(paramTypes[i]) ? usedCons : null ;
                        }
                    }
                }
            }

            if( usedCons != null ){
                return usedCons.newInstance( params ) ;
            }
            throw new IllegalArgumentException("unable to find constructor, accepting:"+java.util.Arrays.toString(paramTypes));
        }
        // A null params array means the no-argument constructor is used.
        return template.newInstance();
    }

    public Class getTemplate() { return template ;}
    /**
     * Returns the live collection, not a copy.
     */
    public Collection getSetters() {return setters ;}
    /**
     * getSetter( String name ) looks up the given method by name.
     * @return Method  the reflection-method instance or null if not found
     */
    public Method getSetter( String name ) {
        Method ret = null ;
        Iterator it = setters.iterator();
        // Matches the exact, case-sensitive name and returns the first hit in collection order.
        while( it!=null && it.hasNext() ){
            Method anyMeth = (Method) it.next() ;
            if( anyMeth.getName().equals( name ) ){
                ret = anyMeth ;
                break ;
            }
        }
        return ret ;
    }

    /**
     * guessSetter( String name ) looks up the setter "set" + name, ignoring case.
     * @return Method  the reflection-method instance or null if not found
     */
    public Method guessSetter( String name ) {
        Method ret = null ;
        Iterator it = setters.iterator();
        // Matches case-insensitively, so guessSetter("text") and guessSetter("TEXT") both find
        // setText.
        String str = ("set"+name).toLowerCase();
        while( it!=null && it.hasNext() ){
            Method anyMeth = (Method) it.next() ;
            if( anyMeth.getName().toLowerCase().equals( str ) ){
                ret = anyMeth ;
                break ;
            }
        }
        return ret ;
    }

}
