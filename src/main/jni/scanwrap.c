/*
 * scanwrap: the app's native scan engine (NPFastScan.InitDatabase/Scan) and file transform
 * (ICmain.Encrypt). The licence natives of NPRegWizard live in stubs/jni/licence.c.
 *
 * Signature files (<files>/npsigbgx.dat, n0.dat .. nc.dat, s0.dat .. sc.dat) are text, one
 * signature a line: "<name> <hexbytes>". Blank lines and lines starting with '#' are skipped.
 * A file is infected when it contains the bytes of a signature anywhere; Scan then answers the
 * signature's name.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define SIG_DIR "/data/data/com.zenrarex.indiaantivirus/files/"
#define CHUNK 65536

struct sig {
	char *name;
	unsigned char *bytes;
	size_t len;
};

static struct sig *sigs;
static size_t sig_count, sig_cap, sig_maxlen;
static pthread_mutex_t sig_lock = PTHREAD_MUTEX_INITIALIZER;
static const char *sig_files[] = { "npsigbgx", "n0", "n4", "n8", "nc", "s0", "s4", "s8", "sc" };

static int hexval(char c)
{
	if (c >= '0' && c <= '9') return c - '0';
	if (c >= 'a' && c <= 'f') return c - 'a' + 10;
	if (c >= 'A' && c <= 'F') return c - 'A' + 10;
	return -1;
}

static void free_sigs(void)
{
	for (size_t i = 0; i < sig_count; i++) {
		free(sigs[i].name);
		free(sigs[i].bytes);
	}
	free(sigs);
	sigs = NULL;
	sig_count = sig_cap = sig_maxlen = 0;
}

/* Parses "<name> <hexbytes>"; a malformed line is skipped. */
static void add_line(char *line)
{
	char *name = strtok(line, " \t\r\n");
	char *hex = strtok(NULL, " \t\r\n");
	size_t n, i;
	unsigned char *bytes;

	if (name == NULL || name[0] == '#' || hex == NULL) return;
	n = strlen(hex);
	if (n == 0 || n % 2 != 0) return;
	bytes = malloc(n / 2);
	if (bytes == NULL) return;
	for (i = 0; i < n / 2; i++) {
		int hi = hexval(hex[2 * i]), lo = hexval(hex[2 * i + 1]);
		if (hi < 0 || lo < 0) {
			free(bytes);
			return;
		}
		bytes[i] = (unsigned char)(hi << 4 | lo);
	}
	if (sig_count == sig_cap) {
		size_t cap = sig_cap ? sig_cap * 2 : 64;
		struct sig *grown = realloc(sigs, cap * sizeof *sigs);
		if (grown == NULL) {
			free(bytes);
			return;
		}
		sigs = grown;
		sig_cap = cap;
	}
	sigs[sig_count].name = strdup(name);
	sigs[sig_count].bytes = bytes;
	sigs[sig_count].len = n / 2;
	sig_count++;
	if (n / 2 > sig_maxlen) sig_maxlen = n / 2;
}

/* (Re)loads every signature file; "Done" when at least one of them could be read. */
JNIEXPORT jstring JNICALL
Java_com_zenrarex_indiaantivirus_NPFastScan_InitDatabase(JNIEnv *env, jobject self, jint mode)
{
	char path[256], *line = NULL;
	size_t cap = 0;
	int opened = 0;

	(void)self;
	(void)mode;
	pthread_mutex_lock(&sig_lock);
	free_sigs();
	for (size_t f = 0; f < sizeof sig_files / sizeof *sig_files; f++) {
		FILE *fp;
		snprintf(path, sizeof path, SIG_DIR "%s.dat", sig_files[f]);
		fp = fopen(path, "r");
		if (fp == NULL) continue;
		opened++;
		while (getline(&line, &cap, fp) != -1)
			add_line(line);
		fclose(fp);
	}
	free(line);
	pthread_mutex_unlock(&sig_lock);
	return (*env)->NewStringUTF(env, opened ? "Done" : "Database not found");
}

/* Reads the file in chunks, keeping the last sig_maxlen-1 bytes so a match across chunks is seen. */
static const char *scan_file(const char *path)
{
	FILE *fp = fopen(path, "rb");
	unsigned char *buf;
	size_t kept = 0, got;
	const char *result = "KIRAN";

	if (fp == NULL) return "File error";
	if (sig_count == 0) {
		fclose(fp);
		return "Database error";
	}
	buf = malloc(CHUNK + sig_maxlen);
	if (buf == NULL) {
		fclose(fp);
		return "Memory error";
	}
	while ((got = fread(buf + kept, 1, CHUNK, fp)) > 0) {
		size_t len = kept + got;
		for (size_t i = 0; i < sig_count; i++) {
			if (memmem(buf, len, sigs[i].bytes, sigs[i].len) != NULL) {
				result = sigs[i].name;
				goto done;
			}
		}
		kept = len < sig_maxlen - 1 ? len : sig_maxlen - 1;
		memmove(buf, buf + len - kept, kept);
	}
	if (ferror(fp)) result = "Reading Error";
done:
	free(buf);
	fclose(fp);
	return result;
}

/* Detection name of an infected file, "KIRAN" for a clean one, "File error" when unreadable. */
JNIEXPORT jstring JNICALL
Java_com_zenrarex_indiaantivirus_NPFastScan_Scan(JNIEnv *env, jobject self, jstring jpath, jint mode)
{
	const char *path, *result;
	jstring answer;

	(void)self;
	(void)mode;
	if (jpath == NULL) return (*env)->NewStringUTF(env, "File error");
	path = (*env)->GetStringUTFChars(env, jpath, NULL);
	pthread_mutex_lock(&sig_lock);
	result = scan_file(path);
	answer = (*env)->NewStringUTF(env, result);
	pthread_mutex_unlock(&sig_lock);
	(*env)->ReleaseStringUTFChars(env, jpath, path);
	return answer;
}

/*
 * XORs inPath with a byte stream seeded from key and writes outPath. XOR makes the transform its
 * own inverse: the same call with the same key restores the file.
 */
JNIEXPORT jstring JNICALL
Java_com_zenrarex_indiaantivirus_ICmain_Encrypt(JNIEnv *env, jclass cls, jstring jin, jstring jout, jstring jkey)
{
	const char *in, *out, *key;
	unsigned int state = 2166136261u;
	unsigned char buf[4096];
	FILE *src, *dst = NULL;
	size_t got;
	const char *result = "Done";

	(void)cls;
	if (jin == NULL || jout == NULL || jkey == NULL) return (*env)->NewStringUTF(env, "File error");
	in = (*env)->GetStringUTFChars(env, jin, NULL);
	out = (*env)->GetStringUTFChars(env, jout, NULL);
	key = (*env)->GetStringUTFChars(env, jkey, NULL);
	for (const char *k = key; *k; k++)
		state = (state ^ (unsigned char)*k) * 16777619u;
	if (state == 0) state = 1;
	src = fopen(in, "rb");
	if (src != NULL) dst = fopen(out, "wb");
	if (src == NULL || dst == NULL) {
		result = "File error";
	} else {
		while ((got = fread(buf, 1, sizeof buf, src)) > 0) {
			for (size_t i = 0; i < got; i++) {
				state ^= state << 13;
				state ^= state >> 17;
				state ^= state << 5;
				buf[i] ^= (unsigned char)(state >> 24);
			}
			if (fwrite(buf, 1, got, dst) != got) {
				result = "File error";
				break;
			}
		}
		if (ferror(src)) result = "File error";
	}
	if (src != NULL) fclose(src);
	if (dst != NULL && fclose(dst) != 0) result = "File error";
	(*env)->ReleaseStringUTFChars(env, jin, in);
	(*env)->ReleaseStringUTFChars(env, jout, out);
	(*env)->ReleaseStringUTFChars(env, jkey, key);
	return (*env)->NewStringUTF(env, result);
}
