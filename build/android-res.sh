#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) from the project's root.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}
# 2. links src/main/res + every AAR's res/ with Debian's aapt against API-29 framework-res,
#    writing R.java (app package + each library package whose classes use its R) and
#    target/resources.ap_ (resources.arsc + binary manifest + assets) for Robolectric
# 3. unzips each AAR's classes.jar (and libs/*.jar) into target/classes or target/test-classes
set -euo pipefail
T=target
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "needs: apt-get install -y aapt android-framework-res" >&2; exit 1; }

RES_ARGS=(); PKGS=()
unpack() { # $1: dir of .aar files, $2: class output dir, $3: "res" to link its resources
  mkdir -p "$2"
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/MANIFEST.MF'; done
    [ "$3" = res ] || continue
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # generate <pkg>.R only if the library's classes refer to it
    # (no grep -q: with pipefail, unzip's SIGPIPE would make the test false)
    if unzip -p "$d/classes.jar" | grep -aF "${pkg//.//}/R\$" >/dev/null; then PKGS+=("$pkg"); fi
  done
}
unpack $T/aar-files/main $T/classes res
unpack $T/aar-files/test $T/test-classes nores

rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  -I "$FRAMEWORK" \
  -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J $T/generated-sources/r \
  -F $T/resources.ap_
