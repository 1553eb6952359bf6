#!/bin/bash
# Starts the stand-in services the app and its tests need, if they are not running yet, then runs
# the given command: the FenvaNix stand-in site (stubs/fenvanix, HTTPS 443 and HTTP 80 on
# 127.0.0.1) and Debian's transmission-daemon (RPC on 127.0.0.1:9091, user/password overseer).
# Usage (from the repo root): bash stubs/services.sh CMD...
# It keeps in target/stubs/: the site's key store, truststore.p12 (password changeit) trusting it,
# the hosts file mapping both site names to 127.0.0.1, site.log, captcha.txt (the last captcha
# code the site drew), the daemon's config (transmission/) and downloads/.
set -e
root=$(cd "$(dirname "$0")/.." && pwd)
dir=$root/target/stubs
mkdir -p "$dir/downloads" "$dir/transmission"
exec 9>"$dir/services.lock"
flock 9    # one caller at a time sets up and starts; released before CMD runs

answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
wait_for() { for _ in $(seq 1 120); do answers "$1" && return 0; sleep 0.5; done; echo "services.sh: nothing answers on port $1" >&2; return 1; }

if [ ! -f "$dir/site.p12" ]; then
    rm -f "$dir/truststore.p12" "$dir/site.crt"
    keytool -genkeypair -alias fenvanix -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=www.fenvanix.tv" \
        -ext "SAN=dns:www.fenvanix.tv,dns:www.fenvanix.run" -keystore "$dir/site.p12" -storetype PKCS12 \
        -storepass changeit -keypass changeit >/dev/null 2>&1
fi
if [ ! -f "$dir/truststore.p12" ]; then
    keytool -exportcert -rfc -alias fenvanix -keystore "$dir/site.p12" -storepass changeit -file "$dir/site.crt" >/dev/null 2>&1
    keytool -importcert -noprompt -alias fenvanix -file "$dir/site.crt" -keystore "$dir/truststore.p12" \
        -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
# With jdk.net.hosts.file set the JVM resolves names from this file only, so localhost and this
# machine's name are listed too.
printf '127.0.0.1 www.fenvanix.tv www.fenvanix.run localhost %s\n::1 localhost\n' "$(hostname)" > "$dir/hosts"

# A site still running with a key store that was since deleted (mvn clean) is stopped and started anew.
if answers 443 && ! curl -sf -o /dev/null --resolve www.fenvanix.tv:443:127.0.0.1 --cacert "$dir/site.crt" https://www.fenvanix.tv/; then
    pid=$(ss -Htlnp 'sport = :443' | grep -o 'pid=[0-9]*' | head -1 | cut -d= -f2)
    if [ -n "$pid" ] && grep -q FenvaNixSite "/proc/$pid/cmdline"; then
        kill "$pid"; for _ in $(seq 1 50); do answers 443 || break; sleep 0.2; done
    fi
fi
if ! answers 443; then
    setsid nohup java -Djava.awt.headless=true "$root/stubs/fenvanix/FenvaNixSite.java" \
        "$root/stubs/fenvanix/catalog.txt" "$dir/site.p12" changeit >"$dir/site.log" 2>&1 </dev/null 9>&- &
    wait_for 443
fi

if ! answers 9091; then
    if ! command -v transmission-daemon >/dev/null; then
        apt-get update -qq && apt-get install -y -qq transmission-daemon >/dev/null
        # the package may start Debian's own instance on 9091; this script runs its own
        [ -x /etc/init.d/transmission-daemon ] && /etc/init.d/transmission-daemon stop >/dev/null 2>&1 || true
    fi
    cat > "$dir/transmission/settings.json" <<EOF
{
    "rpc-enabled": true,
    "rpc-bind-address": "127.0.0.1",
    "rpc-port": 9091,
    "rpc-url": "/transmission/",
    "rpc-authentication-required": true,
    "rpc-username": "overseer",
    "rpc-password": "overseer",
    "rpc-whitelist-enabled": false,
    "rpc-host-whitelist-enabled": false,
    "download-dir": "$dir/downloads",
    "incomplete-dir-enabled": false,
    "watch-dir-enabled": false,
    "dht-enabled": false,
    "lpd-enabled": false,
    "pex-enabled": false,
    "utp-enabled": false,
    "port-forwarding-enabled": false,
    "bind-address-ipv4": "127.0.0.1",
    "bind-address-ipv6": "::1",
    "peer-port": 51413,
    "peer-port-random-on-start": false,
    "message-level": 2
}
EOF
    setsid nohup transmission-daemon -f -g "$dir/transmission" --logfile "$dir/transmission.log" \
        >/dev/null 2>&1 </dev/null 9>&- &
    wait_for 9091
fi

exec 9>&-
exec "$@"
