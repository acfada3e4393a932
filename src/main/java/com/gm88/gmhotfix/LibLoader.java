/*
 * Uses reflection to put a directory of native libraries at the front of an app class loader's
 * native search path, so that loader searches it first. injectNativeLibs picks per-ABI
 * subdirectories. injectNativeLibDir reads the path array from the loader's pathList, builds an
 * element of the matching kind, puts it in front with combineArray and writes the array back.
 * Field lookups go through findField, which walks the class and interface hierarchy and caches
 * results in fieldCache.
 */
package com.gm88.gmhotfix;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class LibLoader {

    /**
     * Shared by all threads, and every read and write takes its lock. Entries are never removed.
     */
    private static final Map<String, Field> fieldCache = new HashMap<String, Field>();

    /**
     * Reads the private pathList field declared on BaseDexClassLoader. It throws if that class or
     * field is absent, and Field.get throws if the loader is not such a loader.
     */
    private static Object getPathList(Object baseDexClassLoader)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {

        return getDeclaredFieldValue(baseDexClassLoader,
                Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

    private static Object getDeclaredFieldValue(Object obj, Class cl, String fieldName)
            throws IllegalAccessException, NoSuchFieldException {
        Field field = cl.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(obj);
    }

    // Elements of secondArray come first, followed by those of firstArray
    private static Object combineArray(Object firstArray, Object secondArray) {
        // The result takes its component type from secondArray. Example: firstArray [A, B] with
        // secondArray [X] gives [X, A, B], length 3.
        Class<?> componentType = secondArray.getClass().getComponentType();
        int secondArrayLength = Array.getLength(secondArray);
        int allLength = secondArrayLength + Array.getLength(firstArray);
        Object result = Array.newInstance(componentType, allLength);
        for (int k = 0; k < allLength; ++k) {
            if (k < secondArrayLength) {
                Array.set(result, k, Array.get(secondArray, k));
            } else {
                Array.set(result, k, Array.get(firstArray, k - secondArrayLength));
            }
        }
        return result;
    }

    /**
     * Resolves the field on the target's runtime class or its supertypes with forced access, then
     * reads it. A null target or an unknown name throws IllegalArgumentException.
     */
    public static Object getFieldValue(Object target, String fieldName) throws IllegalAccessException {
        Preconditions.require(target != null, "target object must not be null");
        Class<?> cls = target.getClass();

        // Even if we have cached the field, we make sure once again that it is accessible
        Field field = findField(cls, fieldName, true);
        Preconditions.require(field != null, "Cannot locate field %s on %s", fieldName, cls);

        return getFieldValue(field, target, false);

    }

    public static Object getFieldValue(Field field, Object target, boolean forceAccess)
            throws IllegalAccessException {

        Preconditions.require(field != null, "The field must not be null");

        // With forceAccess false only trySetAccessible is tried, and it changes nothing unless the
        // field is public in a package-private class.
        if (forceAccess && !field.isAccessible()) {
            field.setAccessible(true);
        } else {
            trySetAccessible(field);
        }
        return field.get(target);
    }


    /**
     * Example: field "pathList" on class Foo gives "class Foo@", then Foo's loader, then
     * "#pathList". Adding the loader keeps same-named classes from different loaders apart.
     */
    private static String buildFieldCacheKey(Class<?> cls, String fieldName) {
        final StringBuilder key = new StringBuilder();

        key.append(cls.toString())
                .append("@")
                .append(cls.getClassLoader())
                .append("#")
                .append(fieldName);

        return key.toString();
    }

    /**
     * Looks in the cache first, then at fields of any visibility declared on the class and each
     * superclass, then at public fields of the implemented interfaces. With forceAccess false a
     * non-public declared field is passed over in favour of one further up.
     */
    private static Field findField(Class<?> target, String name, boolean forceAccess) {
        Preconditions.require(target != null, "The class must not be null");
        Preconditions.require(!TextUtils.isEmpty(name), "The field name must not be blank/empty");

        // See if we've already tried to find this field firstly
        final String key = buildFieldCacheKey(target, name);

        Field field;
        synchronized (fieldCache) {
            field = fieldCache.get(key);
        }
        // The cached Field object is shared, so making it accessible here affects every later
        // caller.
        if (field != null) {
            // Force the accessibility when asked to
            if (forceAccess && !field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        }

        // Check up the object hierarchy
        for (Class<?> cls = target; cls != null; cls = cls.getSuperclass()) {
            try {
                // Get the field
                field = cls.getDeclaredField(name);

                final int fieldModifiers = field.getModifiers();
                if (!Modifier.isPublic(fieldModifiers)) {
                    // Non-public fields are only usable with forced access
                    if (forceAccess) {
                        field.setAccessible(true);
                    }
                    // Otherwise keep looking up the hierarchy
                    else {
                        continue;
                    }
                }

                // Add new cache entry and return it
                synchronized (fieldCache) {
                    fieldCache.put(key, field);
                }
                return field;
            } catch (NoSuchFieldException nsfe) {
                // Ignore
            }
        }

        field = null;
        // Reached only when no class in the chain declares a usable field; getField finds public
        // interface constants only.
        for (Class<?> cls : getAllInterfaces(target)) {
            try {
                Field interfaceField = cls.getField(name);

                // Confirm that is the only such field on implemented interfaces
                Preconditions.require(field == null,
                        "Reference to field %s is ambiguous relative to %s"
                                + "; a matching field exists on two or more implemented interfaces.",
                        name, target);
                field = interfaceField;
            } catch (NoSuchFieldException e) {
                // Ignore
            }
        }

        // The result is cached even when no field was found
        synchronized (fieldCache) {
            fieldCache.put(key, field);
        }

        return field;
    }

    /**
     * Returns null for a null class. Otherwise it lists the interfaces of cls, their
     * superinterfaces and those of its superclasses, each once, in discovery order.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        List<Class<?>> inter = null;
        if (cls != null) {
            LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
            collectInterfaces(cls, interfacesFound);
            inter = new ArrayList<Class<?>>(interfacesFound);
        }

        return inter;
    }

    /**
     * Every ABI subdirectory of libsDir that exists is injected, and each injection goes in front,
     * so the last one injected is searched first. Example: before API 21 the list is CPU_ABI then
     * CPU_ABI2, so if both folders exist the CPU_ABI2 folder ends up first.
     */
    public static void injectNativeLibs(Context context, File libsDir) {
        String[] abis = getCpuAbis(context);
        // From API 21 the list holds only the primary ABI, and it is null when that is unset or
        // any lookup fails.
        if (abis == null || abis.length == 0) {
            abis = new String[]{"armeabi-v7a"};
        }
        boolean libFlag = false;
        for (String abi : abis) {
            Log.d("gmsdk", "in for ..... cupAbi:" + abi);
            File destLibPath = new File(libsDir, abi);
            if (destLibPath.exists()) {
                patchLibDir(context, destLibPath);
                libFlag = true;
            }
        }

        // When no matching folder exists, armeabi-v7a is injected without checking that it exists.
        if (!libFlag) {
            patchLibDir(context, new File(libsDir, "armeabi-v7a"));
        }


    }

    // 7 masks the public, private and protected bits
    private static boolean isPackageAccess(int modifiers) {
        return (modifiers & 0x00000007) == 0;
    }

    /**
     * Tries to set the accessible flag on a {@code AccessibleObject}.
     *
     * @param object object to make accessible
     * @return success/failure of mutation
     */
    static boolean trySetAccessible(AccessibleObject object) {
        if (object != null && !object.isAccessible()) {
            final Member member = (Member) object;

            if (!object.isAccessible()
                    && Modifier.isPublic(member.getModifiers())
                    && isPackageAccess(member.getDeclaringClass().getModifiers())) {
                try {
                    object.setAccessible(true);
                    return true;
                } catch (SecurityException e) {
                    // ignore in favor of subsequent IllegalAccessException
                }
            }
        }

        return false;
    }

    /**
     * From API 23 the field is nativeLibraryPathElements, before that nativeLibraryDirectories.
     * Either way the value is cast to Object[] and is the array that pathList itself holds.
     */
    public static Object[] getNativeLibraryPathElements(ClassLoader classLoader)
            throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        Object pathList = getPathList(classLoader);
        Object[] elements;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            elements = (Object[]) getFieldValue(pathList, "nativeLibraryPathElements");
        } else {
            elements = (Object[]) getFieldValue(pathList, "nativeLibraryDirectories");
        }
        return elements;
    }

    private static String[] getCpuAbis(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }

            ApplicationInfo ai =
                    pm.getApplicationInfo(context.getPackageName(), 0);
            if (ai == null) {
                return null;
            }

            // From API 21 the hidden ApplicationInfo.primaryCpuAbi field is read by reflection;
            // earlier releases report the two Build ABI constants.
            if (Build.VERSION.SDK_INT >= 21) {
                Field primaryCpuAbiField = ApplicationInfo.class.getDeclaredField("primaryCpuAbi");
                primaryCpuAbiField.setAccessible(true);
                String cpuAbi = (String) primaryCpuAbiField.get(ai);
                return cpuAbi == null ? null : new String[]{cpuAbi};
            } else {
                return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

        } catch (Exception e) {
            Log.e("gmsdk", "testCpuAbi error,", e);
        }
        return null;
    }

    /**
     * After injection the directory and each file directly inside it are marked read-only; the
     * contents of subdirectories are not touched.
     */
    private static void patchLibDir(Context context, File libDir) {
        Log.d("gmsdk", "start to patchSodir.... new lib patch:" + libDir.getAbsolutePath());
        injectNativeLibDir(context.getClassLoader(), libDir.getAbsolutePath());
        libDir.setReadOnly();
        File[] children = libDir.listFiles();
        if (children != null && children.length > 0) {
            for (File child : children) {
                child.setReadOnly();
            }
        }
    }

    /**
     * Any failure, including an empty path array, is logged and leaves the loader unchanged,
     * because the new array is written back only at the end.
     */
    private static void injectNativeLibDir(ClassLoader loader, String directory) {
        try {
            Log.d("gmsdk", "start to injectSoAtFirst .... android version:" + Build.VERSION.SDK_INT);
            Object[] array = getNativeLibraryPathElements(loader);
            Object dirElement;
            if (Build.VERSION.SDK_INT >= 23) {
                // The new element uses the class of the first existing element and that class's
                // first public constructor. File parameters get the directory, boolean ones get
                // true, and any other parameter stays null.
                Constructor<?> constructor = array[0].getClass().getConstructors()[0];
                constructor.setAccessible(true);
                Class<?>[] classes = constructor.getParameterTypes();
                Object[] params = new Object[classes.length];
                for (int i = 0; i < classes.length; i++) {
                    Class<?> clazz = classes[i];
                    if (clazz == File.class) {
                        params[i] = new File(directory);
                    } else if (clazz == boolean.class) {
                        params[i] = true;
                    }
                }
                dirElement = constructor.newInstance(params);
            } else {
                // Before API 23 the element is a plain File, which must match the existing array's
                // element class for Array.set to succeed.
                dirElement = new File(directory);
            }
            Object dirElementArr = Array.newInstance(array[0].getClass(), 1);
            Array.set(dirElementArr, 0, dirElement);
            // The new directory is placed before the existing ones
            Object combined = combineArray(array, dirElementArr);
            // pathList is fetched again and the combined array replaces the old field value, so
            // later lookups through the loader see the new directory.
            Object pathList = getPathList(loader);
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                setFieldValue(pathList, "nativeLibraryPathElements", combined);
            } else {
                setFieldValue(pathList, "nativeLibraryDirectories", combined);
            }
        } catch (Exception e) {
            Log.e("gmsdk", "injectSoAtFirst error,", e);
        }

    }

    /**
     * Defaults forceAccess to true, so non-public fields are written too.
     */
    public static void setFieldValue(Object target, String fieldName, Object newValue) throws IllegalAccessException {
        setFieldValue(target, fieldName, newValue, true);
    }

    /**
     * As in getFieldValue, the lookup always forces access; forceAccess here only decides how
     * Field.set is prepared. A null target or an unknown field throws IllegalArgumentException.
     */
    public static void setFieldValue(Object target, String fieldName, Object newValue, boolean forceAccess)
            throws IllegalAccessException {
        Preconditions.require(target != null, "target object must not be null");
        Class<?> cls = target.getClass();

        // Even if we have cached the field, we make sure once again that it is accessible
        Field field = findField(cls, fieldName, true);
        Preconditions.require(field != null, "Cannot locate declared field %s.%s", cls.getName(), fieldName);

        setFieldValue(field, target, newValue, forceAccess);
    }

    public static void setFieldValue(Field field, Object target, Object newValue, boolean forceAccess)
            throws IllegalAccessException {

        Preconditions.require(field != null, "The field must not be null");

        if (forceAccess && !field.isAccessible()) {
            field.setAccessible(true);
        } else {
            trySetAccessible(field);
        }

        field.set(target, newValue);
    }

    /**
     * Recurses into an interface only when it is newly added, so shared superinterfaces are
     * visited once, then moves on to the superclass.
     */
    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> interfacesFound) {
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();
            for (Class<?> i : interfaces) {
                if (interfacesFound.add(i)) {
                    collectInterfaces(i, interfacesFound);
                }
            }
            cls = cls.getSuperclass();
        }

    }
}
