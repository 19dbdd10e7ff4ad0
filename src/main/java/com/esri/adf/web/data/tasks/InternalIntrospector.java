/*
 * Builds a TaskInfo for a task class by reflection. getTaskInfo first tries to load and create a
 * companion class named after the task class plus TaskInfo, and stores it in explicitTaskInfo.
 * Each of the descriptor, parameter, action and layout methods then returns the companion's value
 * when it is non-null, and otherwise derives one from the methods the task class declares.
 * Parameters come from public instance getters, each paired with a setter and a select method
 * found by name. Actions come from public instance methods matching one of two signatures. Display
 * names are camel-case names split into space-separated words.
 */
package com.esri.adf.web.data.tasks;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Map;

import com.esri.adf.web.faces.event.TaskEvent;
import org.apache.commons.beanutils.ConvertUtils;

class InternalIntrospector
{
    private static final String GET_PREFIX = "get";
    private static final String IS_PREFIX = "";
    private static final String SET_PREFIX = "set";
    /**
     * Actions without arguments must start with this; the rest of the name becomes the display
     * name, e.g. executeFindAddress gives Find Address.
     */
    private static final String EXECUTE_PREFIX = "execute";
    /**
     * Appended to the task's fully qualified class name to find the companion, e.g. com.x.MyTask
     * looks up com.x.MyTaskTaskInfo.
     */
    private static final String TASKINFO_SUFFIX = "TaskInfo";
    
    Class taskClass;
    /**
     * Set by getTaskInfo before the derive methods run, and null when no companion could be
     * loaded; called directly before getTaskInfo, the derive methods see null and fall back to
     * reflection.
     */
    TaskInfo explicitTaskInfo;
    
    InternalIntrospector(Class taskClass) 
    {
        this.taskClass = taskClass;
    }
    
    public TaskInfo getTaskInfo() 
    {
        // Must come first, because each of the four calls below checks explicitTaskInfo before
        // deriving anything.
        explicitTaskInfo = getExplicitTaskInfo();
            
        TaskDescriptor taskDescriptor = getTaskDescriptor();
        TaskParamDescriptorModel[] paramDescriptors = getParamDescriptors();
        TaskActionDescriptorModel[] actionDescriptors = getActionDescriptors();
        TaskLayout[] taskLayout = getTaskLayout();
        return new GenericTaskInfo(taskDescriptor, paramDescriptors, actionDescriptors, taskLayout, explicitTaskInfo);
    }

    TaskInfo getExplicitTaskInfo()
    {
        try
        {
            String infoClassName = taskClass.getName() + TASKINFO_SUFFIX;
            // Uses the task class's own loader; a missing class, a null loader, a failed
            // newInstance or a failed cast each end in the catch and give null.
            Class infoClass = taskClass.getClassLoader().loadClass(infoClassName);
            if (null == infoClass)
                return null;
            // Needs an accessible no-argument constructor, and the cast fails unless the companion
            // implements TaskInfo.
            return (TaskInfo) infoClass.newInstance();
        }
        catch (Exception e)
        {
            // We weren't able to find, instantiate, or cast the desired TaskInfo-derived class.
            return null;
        }
    }

    TaskDescriptor getTaskDescriptor()
    {
        // first look for developer-provided explicit TaskDescriptor
        TaskDescriptor taskDescriptor = null;
        // The assignment inside the condition fetches the companion's descriptor once; a null
        // answer falls through to the derived one.
        if (explicitTaskInfo != null && (taskDescriptor = explicitTaskInfo.getTaskDescriptor()) != null)
            return taskDescriptor;
            
        taskDescriptor = new TaskDescriptor(taskClass);

        // The name is split at capitals, e.g. a name BufferTask gives Buffer Task, used as both
        // display name and short description.
        String title = camelCaseToSentence(taskDescriptor.getName());
        taskDescriptor.setDisplayName(title);            
        taskDescriptor.setShortDescription(title);
        
        return taskDescriptor;
    }

    TaskParamDescriptorModel[] getParamDescriptors()
    {
        // first look for developer-provided explicit params
        TaskParamDescriptorModel[] paramDescriptors = null;
        if (explicitTaskInfo != null && (paramDescriptors = explicitTaskInfo.getParamDescriptors()) != null)
            return paramDescriptors;
            
        ArrayList paramDescriptorList = new ArrayList();
        Method[] gettersInTask = getGetterMethods();
        for (int i=0; i<gettersInTask.length; i++)
        {
            Class getterReturnType = gettersInTask[i].getReturnType();
            String getterName = gettersInTask[i].getName();

            // discovered via inspection rather than via explicit map in TaskInfo
            String baseName = getterReturnType == boolean.class && !getterName.startsWith(GET_PREFIX) ? getterName.substring(2) : getterName.substring(GET_PREFIX.length());
            // baseName drops the get prefix, or the first two characters for a boolean getter not
            // starting with get; e.g. getBufferDistance gives paramName bufferDistance and display
            // name Buffer Distance.
            String paramName = decapitalize(baseName);
            String paramDisplayName = camelCaseToSentence(baseName);

            // Setter and select method are each null when missing or unsuitable, and the
            // descriptor is built with them as given.
            TaskParamDescriptor paramDescriptor = new TaskParamDescriptor(paramName, getterReturnType, gettersInTask[i], findSetterMethod(gettersInTask[i]), findSelectMethod(gettersInTask[i]));
            paramDescriptor.setDisplayName(paramDisplayName);
            paramDescriptor.setShortDescription(paramDisplayName);

            paramDescriptorList.add(paramDescriptor);
        }

        // An empty list gives an empty array, not null, so a task without getters still reports
        // zero parameters.
        paramDescriptors = (TaskParamDescriptor[])paramDescriptorList.toArray(new TaskParamDescriptor[0]);
        return paramDescriptors;
    }

    TaskActionDescriptorModel[] getActionDescriptors()
    {
        // first look for developer-provided explicit actions
        TaskActionDescriptorModel[] actionDescriptors = null;
        if (explicitTaskInfo != null && (actionDescriptors = explicitTaskInfo.getActionDescriptors()) != null)
            return actionDescriptors;
          
        ArrayList actionDescriptorList = new ArrayList();
        // getDeclaredMethods excludes inherited methods and returns them in no set order, so
        // actions defined in a superclass are not found and the order of actions may vary.
        Method[] methodsInTask = taskClass.getDeclaredMethods();

        for (int i=0; i<methodsInTask.length; i++)
        {
            String actionDisplayName = null;

            int modifiers = methodsInTask[i].getModifiers();
            Class actionReturnType = methodsInTask[i].getReturnType();
            Class[] actionArguments = methodsInTask[i].getParameterTypes();
            String actionName = methodsInTask[i].getName();
            
            // public, non-static execute methods without arguments
            if ((actionArguments.length == 0)
                && (actionName.startsWith(EXECUTE_PREFIX))
                && (actionReturnType == Void.TYPE || actionReturnType == String.class)
                && (Modifier.isPublic(modifiers))
                && (!Modifier.isStatic(modifiers))
               )
            {
                // discovered via inspection rather than via explicit map in TaskInfo
                String baseName = capitalize(actionName.substring(EXECUTE_PREFIX.length()));
                // e.g. executeQuery gives Query; a method named just execute gives an empty
                // display name, since an empty string splits into no words.
                actionDisplayName = camelCaseToSentence(baseName);
            }
            else if ((actionArguments.length == 1)
                && (actionArguments[0] == TaskEvent.class)
                && (Modifier.isPublic(modifiers))
                && (!Modifier.isStatic(modifiers))
               )
            {
                // discovered via inspection rather than via explicit map in TaskInfo
                String baseName = capitalize(actionName);
                // Any name and return type pass here, and an execute method taking a TaskEvent
                // lands here too, e.g. executeFind(TaskEvent) gives Execute Find and
                // zoomToSelected gives Zoom To Selected.
                actionDisplayName = camelCaseToSentence(baseName);
            }
            else
            {
                // this method fits neither action signature pattern.
                continue;
            }

            TaskActionDescriptor actionDescriptor = new TaskActionDescriptor(methodsInTask[i]);
            actionDescriptor.setDisplayName(actionDisplayName);            
            actionDescriptor.setShortDescription(actionDisplayName);
            actionDescriptorList.add(actionDescriptor);
        }

        actionDescriptors = (TaskActionDescriptor[])actionDescriptorList.toArray(new TaskActionDescriptor[0]);
        return actionDescriptors;
    }
    
    TaskLayout[] getTaskLayout()
    {
        TaskLayout[] taskLayout = null;
                
        // first look for developer-provided explicit layout info
        if (explicitTaskInfo != null && (taskLayout = explicitTaskInfo.getTaskLayout()) != null)
        {
            return taskLayout;
        }

        // There is no reflective fallback for layout, so without a companion layout the result is
        // null.
        return taskLayout;
    }


    /**
     * Keeps a public no-argument method whose name comes from the getter's name only if it returns
     * a Map and is public and non-static; when no such method exists getMethod throws and the
     * catch leaves null.
     */
    Method findSelectMethod(Method getterMethod)
    {
        Method selectMethod = null;
        String selectMethodName = getterMethod.getName() + "";
        try
        {
            selectMethod = taskClass.getMethod(selectMethodName, null);
            int selectModifiers = selectMethod.getModifiers();

            // isAssignableFrom also accepts subtypes, so a return type of HashMap passes the Map
            // check.
            if ((selectMethod != null            // found the method in question, but...
                    && (!Map.class.isAssignableFrom(selectMethod.getReturnType())
                        || !Modifier.isPublic(selectModifiers) || Modifier.isStatic(selectModifiers))
                       )
               )
            {
                // selectMethod is a bogus method, so return null rather than this method.
               selectMethod = null;
            }
        }
        catch (Exception e)
        {
            // we were looking for an optional method - don't throw exception.
        }

        return selectMethod;
    }


    /**
     * Builds the setter name the same way baseName is built, e.g. getBufferDistance returning
     * double looks up setBufferDistance(double); getMethod needs the parameter type to equal the
     * getter's return type exactly.
     */
    Method findSetterMethod(Method getterMethod)
    {
        // We rely on the getter's name to tell us the name of the setter method.
        Class getterReturnType = getterMethod.getReturnType();
        String getterName = getterMethod.getName();
        String setterName = SET_PREFIX + (getterReturnType == boolean.class && !getterName.startsWith(GET_PREFIX) ? getterName.substring(2) : getterName.substring(GET_PREFIX.length()));

        Method setterMethod = null;
        try
        {
            setterMethod = taskClass.getMethod(setterName, new Class[] { getterReturnType });
            int setterModifiers = setterMethod.getModifiers();
            
            if ((setterMethod != null            // found the method in question, but...
                    && (setterMethod.getReturnType() != Void.TYPE) 
                    && (!Modifier.isPublic(setterModifiers) || Modifier.isStatic(setterModifiers))
                   )
               )
            {
                // setterMethod is a bogus method, so return null rather than this method.
                setterMethod = null;
            }
        }
        catch (Exception e)
        {
            // we were looking for an optional method - don't throw exception.
        }
        
        // Null when no public method has that name and parameter type.
        return setterMethod;
    }
    
    /**
     * Keeps public, non-static, no-argument methods declared on the task class that pass the name
     * test and whose return type ConvertUtils.lookup finds a converter for; a getter returning a
     * type with no registered converter is skipped.
     */
    Method[] getGetterMethods()
    {
        ArrayList methodDescriptorList = new ArrayList();
        Method[] methodsInTask = taskClass.getDeclaredMethods();

        for (int i=0; i<methodsInTask.length; i++)
        {
            String getterMethodName = methodsInTask[i].getName();
            Class getterReturnType = methodsInTask[i].getReturnType();
            Class[] getterArguments = methodsInTask[i].getParameterTypes();
            int modifiers = methodsInTask[i].getModifiers();

            // check formal getters first.      
            if ((getterMethodName.startsWith(GET_PREFIX)
                    || getterMethodName.startsWith(IS_PREFIX) && getterReturnType == boolean.class
                )
                && ConvertUtils.lookup(getterReturnType) != null        // only types that ConvertUtils can convert
                && (getterArguments.length == 0)
                && (Modifier.isPublic(modifiers))
                && (!Modifier.isStatic(modifiers))
               )
            {
                methodDescriptorList.add(methodsInTask[i]);
            }
        }

        return (Method[])methodDescriptorList.toArray(new Method[0]);
    }

    /**
     * Lowercases only the first character, e.g. BufferDistance becomes bufferDistance and URLPath
     * becomes uRLPath; an empty string comes back unchanged and null throws.
     */
    static String decapitalize(String name) 
    {
        if (name.length() == 0)
            return name;
        char[] chars = name.toCharArray();
        chars[0] = Character.toLowerCase(chars[0]);
        return new String(chars);
    }
    
    /**
     * Uppercases only the first character, e.g. findAddress becomes FindAddress; an empty string
     * comes back unchanged.
     */
    static String capitalize(String name)
    {
        if (name.length() == 0)
            return name;
        char[] chars = name.toCharArray();
        chars[0] = Character.toUpperCase(chars[0]);
        return new String(chars);
    }
    
    /**
     * Joins the words with single spaces; a leading lowercase word stays lowercase, e.g.
     * BufferDistance gives Buffer Distance but bufferDistance gives buffer Distance.
     */
    static String camelCaseToSentence(String camelCaseString)
    {
        String[] words = camelCaseToWords(camelCaseString);
        StringBuffer buf = new StringBuffer();
        for (int i=0; i<words.length; i++)
        {
            buf.append(i == 0 ? words[i] : " " + words[i]);
        }
        return buf.toString();
    }
    
    /**
     * Starts a new word at each uppercase character after the first, so a run of capitals splits
     * letter by letter, e.g. URLPath gives U, R, L, Path; digits and other non-uppercase
     * characters stay in the current word.
     */
    static String[] camelCaseToWords(String camelCaseString)
    {
        ArrayList words = new ArrayList();
        
        char[] chars = camelCaseString.toCharArray();
        
        StringBuffer currentWord = null;
        for (int i=0; i<chars.length; i++)
        {
            if (currentWord == null)
            {
                currentWord = new StringBuffer();
                currentWord.append(chars[i]);
            }
            else if ((currentWord != null) && (!Character.isUpperCase(chars[i])))
            {
                currentWord.append(chars[i]);
            }
            else // (currentWord != null && Character.isUpperCase(chars[i]))
            {
                // first, push away the previous word
                words.add(currentWord.toString());
                
                // then, create a new word with this char and keep going
                currentWord = new StringBuffer();
                currentWord.append(chars[i]);
            }
        }
        
        // Flushes the word still being built; currentWord is null here only for empty input, which
        // gives an empty array.
        if (currentWord != null)
        {
            // push away the last word
            words.add(currentWord.toString());
            currentWord = null;
        }
        
        return (String[])words.toArray(new String[0]);
    }
}
