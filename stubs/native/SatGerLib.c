/*
 * Stand-in for libSatGerLib, the SAT vendor's native library (can't be had) whose Ntv... methods
 * encode each request for SatGerLib. Builds the request text from the call's arguments: the SAT
 * function's number, the session and the other fields in call order, '|' between them and around
 * the whole ("|5|123|"), with the function numbers and field order that
 * com.ixbefen.sat.comunica.SAT uses for the same functions. SatGerLib strips the outer two
 * characters, frames the rest and sends it.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define CLASSE(nome) Java_com_gardera_alvonia_sat_satger_SatGerLib_##nome

static char *numero(int n)
{
	char *s = malloc(16);
	snprintf(s, 16, "%d", n);
	return s;
}

static char *texto(JNIEnv *env, jstring js)
{
	if (js == NULL)
		return strdup("");
	const char *c = (*env)->GetStringUTFChars(env, js, NULL);
	char *s = strdup(c);
	(*env)->ReleaseStringUTFChars(env, js, c);
	return s;
}

/* Joins the n fields as "|f1|f2|...|fn|" and frees them. */
static jstring pedido(JNIEnv *env, char **campos, int n)
{
	size_t tamanho = 2;
	for (int i = 0; i < n; i++)
		tamanho += strlen(campos[i]) + 1;
	char *buf = malloc(tamanho);
	char *p = buf;
	*p++ = '|';
	for (int i = 0; i < n; i++) {
		size_t l = strlen(campos[i]);
		memcpy(p, campos[i], l);
		p += l;
		*p++ = '|';
		free(campos[i]);
	}
	*p = 0;
	jstring r = (*env)->NewStringUTF(env, buf);
	free(buf);
	return r;
}

#define PEDIDO(...) do { char *c[] = { __VA_ARGS__ }; return pedido(env, c, sizeof(c) / sizeof(c[0])); } while (0)

JNIEXPORT jstring JNICALL CLASSE(NtvAtivarSAT)(JNIEnv *env, jobject o, jint sessao, jint sub, jstring codigo, jstring cnpj, jint uf)
{ PEDIDO(numero(1), numero(sessao), numero(sub), texto(env, codigo), texto(env, cnpj), numero(uf)); }

JNIEXPORT jstring JNICALL CLASSE(NtvEnviarDadosVenda)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jstring dados)
{ PEDIDO(numero(3), numero(sessao), texto(env, codigo), texto(env, dados)); }

JNIEXPORT jstring JNICALL CLASSE(NtvCancelarUltimaVenda)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jstring chave, jstring dados)
{ PEDIDO(numero(4), numero(sessao), texto(env, codigo), texto(env, chave), texto(env, dados)); }

JNIEXPORT jstring JNICALL CLASSE(NtvConsultarSAT)(JNIEnv *env, jobject o, jint sessao)
{ PEDIDO(numero(5), numero(sessao)); }

JNIEXPORT jstring JNICALL CLASSE(NtvTesteFimAFim)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jstring dados)
{ PEDIDO(numero(6), numero(sessao), texto(env, codigo), texto(env, dados)); }

JNIEXPORT jstring JNICALL CLASSE(NtvConsultarStatusOperacional)(JNIEnv *env, jobject o, jint sessao, jstring codigo)
{ PEDIDO(numero(7), numero(sessao), texto(env, codigo)); }

JNIEXPORT jstring JNICALL CLASSE(NtvConsultarNumeroSessao)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jint numeroSessao)
{ PEDIDO(numero(8), numero(sessao), texto(env, codigo), numero(numeroSessao)); }

JNIEXPORT jstring JNICALL CLASSE(NtvConfigurarInterfaceDeRede)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jstring dados)
{ PEDIDO(numero(9), numero(sessao), texto(env, codigo), texto(env, dados)); }

JNIEXPORT jstring JNICALL CLASSE(NtvAssociarAssinatura)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jstring cnpj, jstring assinatura)
{ PEDIDO(numero(10), numero(sessao), texto(env, codigo), texto(env, cnpj), texto(env, assinatura)); }

JNIEXPORT jstring JNICALL CLASSE(NtvAtualizarSoftwareSAT)(JNIEnv *env, jobject o, jint sessao, jstring codigo)
{ PEDIDO(numero(11), numero(sessao), texto(env, codigo)); }

JNIEXPORT jstring JNICALL CLASSE(NtvExtrairLogs)(JNIEnv *env, jobject o, jint sessao, jstring codigo)
{ PEDIDO(numero(12), numero(sessao), texto(env, codigo)); }

JNIEXPORT jstring JNICALL CLASSE(NtvBloquearSAT)(JNIEnv *env, jobject o, jint sessao, jstring codigo)
{ PEDIDO(numero(13), numero(sessao), texto(env, codigo)); }

JNIEXPORT jstring JNICALL CLASSE(NtvDesbloquearSAT)(JNIEnv *env, jobject o, jint sessao, jstring codigo)
{ PEDIDO(numero(14), numero(sessao), texto(env, codigo)); }

JNIEXPORT jstring JNICALL CLASSE(NtvTrocarCodigoDeAtivacao)(JNIEnv *env, jobject o, jint sessao, jstring codigo, jint opcao, jstring novo, jstring confirmacao)
{ PEDIDO(numero(15), numero(sessao), texto(env, codigo), numero(opcao), texto(env, novo), texto(env, confirmacao)); }
