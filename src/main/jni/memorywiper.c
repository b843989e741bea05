/*
 * Native part of cx.ath.dish.mw.Util: reads the total memory and wipes by filling memory.
 *
 * init() starts a wipe, each wipe(size) takes size MB more and writes every page of it so that the
 * memory is really used, and release() frees all that the wipes since init took.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

struct block {
    struct block *next;
};

static struct block *blocks = NULL;

static void free_blocks(void)
{
    while (blocks != NULL) {
        struct block *next = blocks->next;
        free(blocks);
        blocks = next;
    }
}

JNIEXPORT void JNICALL Java_cx_ath_dish_mw_Util_init(JNIEnv *env, jclass clazz)
{
    free_blocks();
}

/* Returns 0, or -1 where the memory could not be had. */
JNIEXPORT jint JNICALL Java_cx_ath_dish_mw_Util_wipe(JNIEnv *env, jclass clazz, jint size)
{
    size_t bytes;
    struct block *b;

    if (size <= 0)
        return 0;
    bytes = (size_t)size * 1024 * 1024;
    b = malloc(bytes);
    if (b == NULL)
        return -1;
    memset(b, 0xff, bytes);
    b->next = blocks;
    blocks = b;
    return 0;
}

JNIEXPORT void JNICALL Java_cx_ath_dish_mw_Util_release(JNIEnv *env, jclass clazz)
{
    free_blocks();
}

JNIEXPORT void JNICALL Java_cx_ath_dish_mw_Util_sync(JNIEnv *env, jclass clazz)
{
    sync();
}

/* MemTotal of /proc/meminfo in bytes, or 0 where it cannot be read. */
JNIEXPORT jlong JNICALL Java_cx_ath_dish_mw_Util_getMemorySize01(JNIEnv *env, jclass clazz)
{
    char line[128];
    long long kb = 0;
    FILE *f = fopen("/proc/meminfo", "r");

    if (f == NULL)
        return 0;
    while (fgets(line, sizeof(line), f) != NULL) {
        if (sscanf(line, "MemTotal: %lld kB", &kb) == 1)
            break;
    }
    fclose(f);
    return (jlong)kb * 1024;
}

/* Physical pages times the page size, or 0 or less where either is unknown. */
JNIEXPORT jlong JNICALL Java_cx_ath_dish_mw_Util_getMemorySize02(JNIEnv *env, jclass clazz)
{
    long pages = sysconf(_SC_PHYS_PAGES);
    long page_size = sysconf(_SC_PAGESIZE);

    if (pages <= 0 || page_size <= 0)
        return 0;
    return (jlong)pages * page_size;
}
