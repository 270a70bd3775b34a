/* The program's hop probe library (libmooda-mtr): one traceroute hop with an unprivileged UDP
 * datagram. The ICMP answer comes back on the socket's error queue (IP_RECVERR), so no raw socket
 * or root is needed. */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <linux/errqueue.h>
#include <netinet/in.h>
#include <netinet/ip_icmp.h>
#include <netinet/icmp6.h>
#include <sys/socket.h>

#define BASE_PORT 33434

static double now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* "status|address|rtt ms|ttl": status is "" for an answer from a hop on the way, "reached" when the
 * target itself answered, "unreachable" when a hop reports it cannot be reached, "timeout",
 * "error" or "unsupported" (no such address family or option). */
static void probe(const char *target, int ttl, int timeout_ms, char *out, size_t outlen) {
    struct addrinfo hints = {0}, *ai = NULL;
    hints.ai_socktype = SOCK_DGRAM;
    if (!target || ttl < 1 || ttl > 255 || timeout_ms < 0 || getaddrinfo(target, NULL, &hints, &ai) != 0 || !ai) {
        snprintf(out, outlen, "error||0|%d", ttl);
        return;
    }
    int v6 = ai->ai_family == AF_INET6;
    int fd = socket(ai->ai_family, SOCK_DGRAM, IPPROTO_UDP);
    int on = 1;
    if (fd < 0 || (v6 ? setsockopt(fd, IPPROTO_IPV6, IPV6_UNICAST_HOPS, &ttl, sizeof ttl) || setsockopt(fd, IPPROTO_IPV6, IPV6_RECVERR, &on, sizeof on)
                      : setsockopt(fd, IPPROTO_IP, IP_TTL, &ttl, sizeof ttl) || setsockopt(fd, IPPROTO_IP, IP_RECVERR, &on, sizeof on))) {
        snprintf(out, outlen, "unsupported||0|%d", ttl);
        if (fd >= 0) close(fd);
        freeaddrinfo(ai);
        return;
    }
    struct sockaddr_storage dst;
    memcpy(&dst, ai->ai_addr, ai->ai_addrlen);
    socklen_t dlen = ai->ai_addrlen;
    if (v6) ((struct sockaddr_in6 *)&dst)->sin6_port = htons(BASE_PORT + ttl);
    else ((struct sockaddr_in *)&dst)->sin_port = htons(BASE_PORT + ttl);
    freeaddrinfo(ai);
    char payload[32] = "mooda-mtr";
    double start = now_ms();
    if (sendto(fd, payload, sizeof payload, 0, (struct sockaddr *)&dst, dlen) < 0) {
        snprintf(out, outlen, "error||0|%d", ttl);
        close(fd);
        return;
    }
    for (;;) {
        int left = timeout_ms - (int)(now_ms() - start);
        struct pollfd p = {fd, POLLERR | POLLIN, 0};
        if (left <= 0 || poll(&p, 1, left) <= 0) {
            snprintf(out, outlen, "timeout||%.3f|%d", now_ms() - start, ttl);
            break;
        }
        char buf[512], ctl[512];
        struct sockaddr_storage from;
        struct iovec iov = {buf, sizeof buf};
        struct msghdr msg = {&from, sizeof from, &iov, 1, ctl, sizeof ctl, 0};
        if (recvmsg(fd, &msg, MSG_ERRQUEUE) < 0) {
            if (errno == EAGAIN || errno == EINTR) continue;
            /* A datagram answer means the target itself replied. */
            if (recv(fd, buf, sizeof buf, MSG_DONTWAIT) >= 0) {
                char addr[INET6_ADDRSTRLEN] = "";
                if (v6) inet_ntop(AF_INET6, &((struct sockaddr_in6 *)&dst)->sin6_addr, addr, sizeof addr);
                else inet_ntop(AF_INET, &((struct sockaddr_in *)&dst)->sin_addr, addr, sizeof addr);
                snprintf(out, outlen, "reached|%s|%.3f|%d", addr, now_ms() - start, ttl);
                break;
            }
            continue;
        }
        double rtt = now_ms() - start;
        for (struct cmsghdr *c = CMSG_FIRSTHDR(&msg); c; c = CMSG_NXTHDR(&msg, c)) {
            if (!((c->cmsg_level == IPPROTO_IP && c->cmsg_type == IP_RECVERR) || (c->cmsg_level == IPPROTO_IPV6 && c->cmsg_type == IPV6_RECVERR))) continue;
            struct sock_extended_err *e = (struct sock_extended_err *)CMSG_DATA(c);
            struct sockaddr *off = SO_EE_OFFENDER(e);
            char addr[INET6_ADDRSTRLEN] = "";
            if (off->sa_family == AF_INET) inet_ntop(AF_INET, &((struct sockaddr_in *)off)->sin_addr, addr, sizeof addr);
            else if (off->sa_family == AF_INET6) inet_ntop(AF_INET6, &((struct sockaddr_in6 *)off)->sin6_addr, addr, sizeof addr);
            const char *status;
            if (e->ee_origin == SO_EE_ORIGIN_ICMP)
                status = e->ee_type == ICMP_TIME_EXCEEDED ? "" : e->ee_type == ICMP_DEST_UNREACH && e->ee_code == ICMP_PORT_UNREACH ? "reached" : "unreachable";
            else if (e->ee_origin == SO_EE_ORIGIN_ICMP6)
                status = e->ee_type == ICMP6_TIME_EXCEEDED ? "" : e->ee_type == ICMP6_DST_UNREACH && e->ee_code == ICMP6_DST_UNREACH_NOPORT ? "reached" : "unreachable";
            else if (e->ee_origin == SO_EE_ORIGIN_LOCAL) status = "unreachable";
            else status = "error";
            snprintf(out, outlen, "%s|%s|%.3f|%d", status, addr, rtt, ttl);
            close(fd);
            return;
        }
    }
    close(fd);
}

JNIEXPORT jstring JNICALL Java_com_renmerix_mooda_tv_network_MtrNative_probe(JNIEnv *env, jobject self, jstring target, jint ttl, jint timeoutMs) {
    const char *t = target ? (*env)->GetStringUTFChars(env, target, NULL) : NULL;
    char out[256];
    probe(t, ttl, timeoutMs, out, sizeof out);
    if (t) (*env)->ReleaseStringUTFChars(env, target, t);
    return (*env)->NewStringUTF(env, out);
}
