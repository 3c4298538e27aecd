/*
 * Stand-in for the native perf library "perftest" (libperftest.so), which is not served. It connects
 * to nothing: each call writes its name and arguments to stderr. perfList masks its argument,
 * perfEtc counts perfStart's runs, and the rest return 0.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static jlong starts = 0;

/* Writes one string argument after a space. */
static void put(JNIEnv *env, jstring s)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    fprintf(stderr, " %s", c ? c : "null");
    if (c)
        (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT jint JNICALL Java_com_milevo_perftest_PerfLib_perfCheck(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "perfCheck\n");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_milevo_perftest_PerfLib_perfTest(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "perfTest\n");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_milevo_perftest_PerfLib_perfQuery(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "perfQuery\n");
    return 0;
}

JNIEXPORT jint JNICALL Java_com_milevo_perftest_PerfLib_perfLoad__Ljava_lang_String_2Ljava_lang_String_2ZZ(
    JNIEnv *env, jclass cls, jstring directory, jstring subDirectory, jboolean outMonitoring, jboolean forced)
{
    fprintf(stderr, "perfLoad");
    put(env, directory);
    put(env, subDirectory);
    fprintf(stderr, " %d %d\n", outMonitoring, forced);
    return 0;
}

JNIEXPORT void JNICALL Java_com_milevo_perftest_PerfLib_perfUnload(
    JNIEnv *env, jclass cls, jstring servicePath, jstring libPath, jboolean debSync)
{
    fprintf(stderr, "perfUnload");
    put(env, servicePath);
    put(env, libPath);
    fprintf(stderr, " %d\n", debSync);
}

JNIEXPORT jint JNICALL Java_com_milevo_perftest_PerfLib_perfStart(
    JNIEnv *env, jclass cls, jstring serviceName, jstring version, jlong timeZoneRawOffset,
    jstring timeZoneId, jint networkCheckPeriod, jstring imsi, jstring imei, jint isEmulatorRun,
    jobject context, jstring templatePath)
{
    starts++;
    fprintf(stderr, "perfStart");
    put(env, serviceName);
    put(env, version);
    fprintf(stderr, " %lld", (long long) timeZoneRawOffset);
    put(env, timeZoneId);
    fprintf(stderr, " %d", networkCheckPeriod);
    put(env, imsi);
    put(env, imei);
    fprintf(stderr, " %d %s", isEmulatorRun, context ? "context" : "null");
    put(env, templatePath);
    fprintf(stderr, "\n");
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_milevo_perftest_PerfLib_perfList(JNIEnv *env, jclass cls, jstring query)
{
    jsize length = (*env)->GetStringLength(env, query);
    jchar *chars = malloc((length + 1) * sizeof(jchar));
    (*env)->GetStringRegion(env, query, 0, length, chars);
    for (jsize i = 1; i < length - 1; i++)
        chars[i] = '*';
    jstring masked = (*env)->NewString(env, chars, length);
    free(chars);
    fprintf(stderr, "perfList");
    put(env, query);
    fprintf(stderr, "\n");
    return masked;
}

JNIEXPORT jlong JNICALL Java_com_milevo_perftest_PerfLib_perfEtc(JNIEnv *env, jclass cls)
{
    fprintf(stderr, "perfEtc\n");
    return starts;
}
