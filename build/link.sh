#!/usr/bin/env bash
# Build step run by Maven (generate-sources). Maven puts no AAR on a class path, so this unpacks the
# AARs that copy-dependencies left in target/aars: their classes.jar and libs/*.jar go to
# target/classes, where javac and the tests see them, and their res/ is linked with src/main/res by
# Debian's aapt into target/resources.ap_ and R sources. The committed R.java files stay the ones
# compiled, and the build fails if any id in com/quanotec/app/R.java differs from the linked table.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/assets"
res=()
pkgs=()
for aar in "$T"/aars/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"
  unzip -q -o "$aar" classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*' -d "$T/classes" 2>/dev/null || true
  done
  if [ -d "$d/res" ]; then
    # aapt v1 rejects the <id name="..."/> shorthand that some AARs use.
    { grep -rlE '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"

# Every committed id must keep its value: list "class.name value" of both files and compare.
entries() {
  sed -E -n 's/.*static final class ([a-z_]+).*/C \1/p; s/.*public static int ([A-Za-z0-9_]+) *= *(0x[0-9a-fA-F]+|[0-9]+);.*/V \1 \2/p' "$1" |
    while read -r k a b; do
      if [ "$k" = C ]; then c=$a; else echo "$c.$a $((b))"; fi
    done | sort
}
gen="$T/generated-sources/r/com/quanotec/app/R.java"
diff=$(comm -23 <(entries src/main/java/com/quanotec/app/R.java) <(entries "$gen"))
if [ -n "$diff" ]; then
  echo "link.sh: these ids of com/quanotec/app/R.java differ from the linked table:" >&2
  echo "$diff" >&2
  exit 1
fi
rm -f "$gen" "$T/generated-sources/r/androidx/recyclerview/R.java"

# Robolectric reads the linked resources through this file.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.quanotec.app
PROPS
