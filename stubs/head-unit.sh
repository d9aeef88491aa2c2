#!/usr/bin/env bash
# Host stand-in: starts the service as the head unit does, with Robolectric as Android
# (stubs/host/.../HeadUnit.java) and a socat pty pair as the MCU's serial line.
# Writes key_kernel_uart in /config/app/UartConfig.ini (root), keeping its other keys.
# The MCU end is $HEADUNIT_DIR/mcu (default /tmp/headunit/mcu). Ends when standard input ends
# (Ctrl-D) or after HEADUNIT_SECONDS.
set -euo pipefail
cd "$(dirname "$0")/.."
dir=${HEADUNIT_DIR:-/tmp/headunit}
config=/config/app/UartConfig.ini
mkdir -p "$dir" "$(dirname "$config")"
rm -f "$dir/stop" "$dir/kernel" "$dir/mcu"

socat pty,raw,echo=0,link="$dir/kernel" pty,raw,echo=0,link="$dir/mcu" &
socat_pid=$!
# socat can miss a SIGTERM that comes between its select calls: kill it outright.
trap 'kill -KILL $socat_pid 2>/dev/null || true' EXIT
for _ in $(seq 50); do [ -e "$dir/mcu" ] && break; sleep 0.1; done

touch "$config"
grep -v '^key_kernel_uart=' "$config" > "$dir/config" || true
echo "key_kernel_uart=$dir/kernel" >> "$dir/config"
cat "$dir/config" > "$config"
echo "MCU end: $dir/mcu (kernel end $dir/kernel, named in $config)"

# Surefire owns the forked JVM's standard input: turn the end of ours into the stop file.
exec 3<&0
( cat >/dev/null <&3; touch "$dir/stop" ) &
watcher=$!
seconds=()
[ -n "${HEADUNIT_SECONDS:-}" ] && seconds=(-Dheadunit.seconds="$HEADUNIT_SECONDS")
status=0
mvn -B test -Dtest=HeadUnit -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
    -Dsurefire.useFile=false -Dheadunit.stop="$dir/stop" "${seconds[@]}" </dev/null || status=$?
pkill -P $watcher 2>/dev/null || true; kill $watcher 2>/dev/null || true
exit $status
